/*
 * Sends a tap on the hub row's container to the listener's onHubClick. If the listener is gone the
 * tap does nothing, and the row shows no item data.
 */
package app.navbox

import app.binding.HubCellBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The products hub row.
 */
class HubHolder(private val binding: HubCellBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.container.setOnClickListener { listener.get()?.onHubClick() }
    }
}
