/*
 * Binds a label row: base styling goes to itemLayout, imgItem and nameText by selection state.
 * Clicks on itemContainer are forwarded as onLabelClick while the weakly held listener still
 * exists.
 */
package app.navmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.CalendarNavBoxBinding
import navbox.NavBoxItemListener
import navbox.NavState
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference

class NavBoxLabelHolder(private val binding: CalendarNavBoxBinding) : NavBoxHolder(binding.root) {

    private fun notifyListener(listener: WeakReference<NavBoxItemListener>, view: View) {
        // Only the event is passed on, with no item or position, so the listener cannot tell which
        // label was tapped.
        listener.get()?.onLabelClick()
    }

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // The base bind reads item.isSelected to choose the background, font and tint.
        super.bind(position, item, listener, states)
        // Re-registered on every bind so a reused holder uses the current listener; itemContainer
        // takes clicks, itemLayout takes styling.
        binding.itemContainer.setOnClickListener { notifyListener(listener, it) }
    }

    override fun getItemView(): View = binding.itemLayout

    override fun getIconView(): ImageView = binding.imgItem

    override fun getNameView(): TextView = binding.nameText
}
