/*
 * Makes the contacts row's container call onContactsClick on the listener; the bound item,
 * position and nav state are ignored.
 */
package app.navbox

import app.binding.ContactNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The contacts row.
 */
class ContactHolder(private val binding: ContactNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // get() may return null, and then the tap is dropped.
        binding.container.setOnClickListener { listener.get()?.onContactsClick() }
    }
}
