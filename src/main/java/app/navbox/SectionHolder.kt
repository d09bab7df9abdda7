/*
 * Shows the item's title as a section heading. A null title becomes an empty text, so a recycled
 * row never keeps an old heading.
 */
package app.navbox

import app.binding.SectionBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * A section title of the drawer.
 */
class SectionHolder(private val binding: SectionBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.txtSection.text = item.title ?: ""
    }
}
