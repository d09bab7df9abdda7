/*
 * Lets DiffUtil compare two ItemBox lists. Items match only when their types are equal. Identity
 * is then checked per type: folder name, mail uid, local id, section, or the hash of the native
 * ad. Any other type matches on type alone. Contents compare only isSelected.
 */
package app.mail.list

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemBox

class ItemBoxDiffCallback(
        old: List<ItemBox>,
        new: List<ItemBox>
) : DiffUtil.Callback() {

    private val oldList: List<ItemBox> = old
    private val newList: List<ItemBox> = new

    // Sizes count one slot beyond the list; getOrNull covers that position.
    override fun getOldListSize(): Int {
        // The extra slot at index size is read as null, so it never matches itself. DiffUtil
        // therefore reports it as removed and inserted again.
        return oldList.size + 1
    }

    override fun getNewListSize(): Int {
        return newList.size + 1
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newList.getOrNull(newItemPosition)
        val oldItem = oldList.getOrNull(oldItemPosition)

        if (newItem == null || oldItem == null || newItem.type != oldItem.type) {
            return false
        }

        return when (newItem.type) {
            ItemBox.Type.FOLDER -> newItem.folder?.folderName == oldItem.folder?.folderName
            ItemBox.Type.MAIL -> newItem.mailPreview?.uid == oldItem.mailPreview?.uid
            ItemBox.Type.LOCAL_MAIL -> newItem.localId == oldItem.localId
            ItemBox.Type.SECTION -> newItem.section == oldItem.section
            ItemBox.Type.AD -> newItem.nativeAd.hashCode() == oldItem.nativeAd.hashCode()
            else -> true
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A false result here also covers the extra slot. That is why both lookups below are
        // non-null whenever the code reaches them.
        val sameItem = areItemsTheSame(oldItemPosition, newItemPosition)

        if (!sameItem) {
            return false
        }

        val newItem = newList.getOrNull(newItemPosition)!!
        val oldItem = oldList.getOrNull(oldItemPosition)!!

        // Other changed fields of a matched item are not reported as changes, so its cell is not
        // rebound for them.
        return newItem.isSelected == oldItem.isSelected
    }
}
