/*
 * Gives the add-account row one behaviour: a tap on its container calls the listener's
 * onAddAccount. Position, item and nav state are not read.
 */
package app.navbox

import app.binding.AddAccountNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The "add account" row of the account list.
 */
class AddAccountHolder(private val binding: AddAccountNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // If the listener has already been collected, the tap does nothing.
        binding.container.setOnClickListener { listener.get()?.onAddAccount() }
    }
}
