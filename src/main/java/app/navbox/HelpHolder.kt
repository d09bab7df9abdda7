/*
 * Wires the help row to onHelpClick on the listener, if it is still alive; the click target is
 * cellHelpNavBox rather than a container view.
 */
package app.navbox

import app.binding.HelpNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The help row.
 */
class HelpHolder(private val binding: HelpNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.cellHelpNavBox.setOnClickListener { listener.get()?.onHelpClick() }
    }
}
