/*
 * Connects the create-folder row's container to the listener's onCreateFolder. No item data is
 * shown, so every bind sets the same handler.
 */
package app.navbox

import app.binding.CreateFolderNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The "create folder" row.
 */
class CreateFolderHolder(private val binding: CreateFolderNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // Replaces any handler left on the recycled view.
        binding.container.setOnClickListener { listener.get()?.onCreateFolder() }
    }
}
