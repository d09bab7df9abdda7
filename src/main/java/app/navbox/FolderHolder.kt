/*
 * Binds a folder row. The item is marked selected when its folder name matches the open folder in
 * states, and NavBoxHolder then applies its shared bind. After that the row gets its name, icon
 * and unread count, and tap and long press are wired to the listener. The three view getters give
 * NavBoxHolder this layout's row, icon and name views.
 */
package app.navbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.FolderNavBoxBinding
import app.navmenu.NavBoxHolder
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * A mail folder: icon, name and unread count. The open folder (states.folder) gets the selected
 * look; a long press asks for the folder menu.
 */
class FolderHolder(private val binding: FolderNavBoxBinding) : NavBoxHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        val folder = item.folder ?: return
        // Folders are compared by folderName only, not by identity.
        item.isSelected = folder.folderName == states.folder?.folderName
        // isSelected is written before super.bind runs, so any use of it there sees this bind's
        // value.
        super.bind(position, item, listener, states)
        binding.txtName.text = folder.displayName()
        binding.imgFolder.setImageResource(folder.getFolderImageResourceId())
        val count = folder.unreadCountText()
        binding.txtCount.text = count
        // An empty count text hides the badge instead of showing an empty one.
        binding.txtCount.visibility = if (count.isEmpty()) View.GONE else View.VISIBLE
        binding.cellFolderNavBox.setOnClickListener { listener.get()?.onFolderSelected(folder) }
        binding.cellFolderNavBox.setOnLongClickListener { view ->
            listener.get()?.onFolderOptions(view, folder)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    override fun getItemView(): View = binding.lnItem

    override fun getIconView(): ImageView = binding.imgFolder

    override fun getNameView(): TextView = binding.txtName
}
