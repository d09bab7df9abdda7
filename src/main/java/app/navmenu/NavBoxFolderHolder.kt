/*
 * Binds the folder row of the navigation list: super.bind applies the shared selection styling to
 * the views the three getters return, then a handler on lnFolderNav forwards taps to
 * onFolderClick.
 */
package app.navmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.MonthViewNavBoxBinding
import navbox.NavBoxItemListener
import navbox.NavState
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference

class NavBoxFolderHolder(private val binding: MonthViewNavBoxBinding) : NavBoxHolder(binding.root) {

    private fun notifyListener(listener: WeakReference<NavBoxItemListener>, view: View) {
        // get() returns null once the listener has been garbage collected, and the tap is then
        // dropped without any error.
        listener.get()?.onFolderClick()
    }

    override fun bind(
        position: Int,
        item: ItemNavBox,
        listener: WeakReference<NavBoxItemListener>,
        states: NavState,
    ) {
        super.bind(position, item, listener, states)
        // Set on each bind, replacing the old handler; the click goes on the root layout, wider
        // than the styled lnFolder.
        binding.lnFolderNav.setOnClickListener { notifyListener(listener, it) }
    }

    override fun getItemView(): View = binding.lnFolder

    override fun getIconView(): ImageView = binding.imgItem

    override fun getNameView(): TextView = binding.txtName
}
