/*
 * Forwards a tap on the settings row's container to onMoreClick. The row content is fixed, so bind
 * only sets this click handler.
 */
package app.navbox

import app.binding.MoreNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The settings row.
 */
class MoreHolder(private val binding: MoreNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.container.setOnClickListener { listener.get()?.onMoreClick() }
    }
}
