/*
 * Tells DiffUtil how two snapshots of navigation-box rows differ, compared by position. Rows of
 * different types never match. Folder and system-folder rows match only when display name,
 * subfolder flag and unread count all agree, and rows of any other type match whenever their types
 * agree.
 */
package app.mail.list

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox

class NavBoxDiffCallback (private val oldItems: List<ItemNavBox>, private val newItems: List<ItemNavBox>) :
    DiffUtil.Callback() {

    /**
     * Identity uses the same test as content. A folder whose unread count goes from 3 to 4 is
     * therefore treated as one item removed and another inserted, rather than one item changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = areContentsTheSame(oldItemPosition, newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull gives null for an out-of-range position; if both sides are null their types
        // are equal, and the result falls through to the final true.
        val oldItem = oldItems.getOrNull(oldItemPosition)
        val newItem = newItems.getOrNull(newItemPosition)

        return when {
            oldItem?.type != newItem?.type -> {
                false
            }
            // Folder rows also compare name, subfolder flag and unread count
            oldItem?.type == ItemNavBox.Type.FOLDER || oldItem?.type == ItemNavBox.Type.FOLDER_SYSTEM -> {

                return when {
                    oldItem.folder?.displayName() != newItem?.folder?.displayName() -> {
                        false
                    }
                    oldItem.folder?.hasSubfolders != newItem?.folder?.hasSubfolders -> {
                        false
                    }
                    oldItem.folder?.unreadCount != newItem?.folder?.unreadCount -> {
                        false
                    }
                    else -> {
                        true
                    }
                }
            }
            else -> {
                true
            }
        }
    }

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size
}
