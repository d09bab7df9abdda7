/*
 * Binds the inbox row: super.bind styles lnItem, imgItem and txtName by selection state, then a
 * click on cellLayout calls onInboxClick on the weakly held listener.
 */
package app.navmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import navbox.NavBoxItemListener
import navbox.NavState
import app.binding.CalendarCellBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference

class NavBoxInboxHolder(private val binding: CalendarCellBinding) : NavBoxHolder(binding.root) {

    private fun notifyListener(listener: WeakReference<NavBoxItemListener>, view: View) {
        // If the listener has been collected, get() yields null and the click does nothing.
        listener.get()?.onInboxClick()
    }

    override fun bind(
        position: Int,
        item: ItemNavBox,
        listener: WeakReference<NavBoxItemListener>,
        states: NavState,
    ) {
        super.bind(position, item, listener, states)
        // This is replaced on each bind, so a recycled holder reports to the listener from the
        // latest bind.
        binding.cellLayout.setOnClickListener { notifyListener(listener, it) }
    }

    override fun getItemView(): View = binding.lnItem

    override fun getIconView(): ImageView = binding.imgItem

    override fun getNameView(): TextView = binding.txtName
}
