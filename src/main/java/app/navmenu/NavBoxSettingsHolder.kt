/*
 * Binds the settings row: the base class styles lnItem, imgItem and txtName by selection state. A
 * handler set on container sends onSettingsClick to the listener if it has not been collected.
 */
package app.navmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.CalendarCellWeekViewNavBoxBinding
import navbox.NavBoxItemListener
import navbox.NavState
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference

class NavBoxSettingsHolder(private val binding: CalendarCellWeekViewNavBoxBinding) : NavBoxHolder(binding.root) {

    private fun notifyListener(listener: WeakReference<NavBoxItemListener>, view: View) {
        listener.get()?.onSettingsClick()
    }

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        super.bind(position, item, listener, states)
        // container receives taps while lnItem carries the selected background; the handler is
        // reset on every bind for reused holders.
        binding.container.setOnClickListener { notifyListener(listener, it) }
    }

    override fun getItemView(): View = binding.lnItem

    override fun getIconView(): ImageView = binding.imgItem

    override fun getNameView(): TextView = binding.txtName
}
