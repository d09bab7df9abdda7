/*
 * Tells DiffUtil how two lists of attachment cards differ. Rows match only when their types are
 * equal. Two ATTACHMENT rows also need the same non-null attachmentId and the same isSelected,
 * while rows of other types match whenever their types do. areContentsTheSame reuses that test, so
 * a selection flip makes a card count as a different item rather than a changed one.
 */
package app.mail.list

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard.Type

class AttachmentDiffCallback(
    private val oldItems: List<ItemAttachmentCard>,
    private val newItems: List<ItemAttachmentCard>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems.getOrNull(oldItemPosition)
        val newItem = newItems.getOrNull(newItemPosition)

        return oldItem?.type == newItem?.type && when (oldItem?.type) {
            Type.ATTACHMENT -> oldItem?.attachmentId == newItem?.attachmentId && newItem?.attachmentId != null && oldItem?.isSelected == newItem.isSelected
            else -> true
        }
    }
}
