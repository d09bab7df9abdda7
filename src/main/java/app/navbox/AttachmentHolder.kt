/*
 * Sends a tap on the attachments row's lnFolderNav view to the listener's onAttachmentsClick;
 * nothing else in the row changes with the item.
 */
package app.navbox

import app.binding.AttachmentNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The downloaded attachments row.
 */
class AttachmentHolder(private val binding: AttachmentNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // If the listener has been collected, the tap does nothing.
        binding.lnFolderNav.setOnClickListener { listener.get()?.onAttachmentsClick() }
    }
}
