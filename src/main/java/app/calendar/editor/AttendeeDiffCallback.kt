/*
 * Compares two snapshots of attendee list rows for DiffUtil, so the list can animate changes
 * instead of being redrawn. Rows match only when both positions exist and share a type, and then
 * only by the fields that type shows.
 */
package app.calendar.editor

import androidx.recyclerview.widget.DiffUtil
import guests.ListItem

internal class AttendeeDiffCallback(
    private val old: List<ListItem>,
    private val new: List<ListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    /**
     * Reuses the identity check, so any row that matches is also treated as unchanged and is not
     * rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition)

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old.getOrNull(oldItemPosition)
        val newItem = new.getOrNull(newItemPosition)
        return if (oldItem == null || newItem == null || oldItem.type != newItem.type) {
            false
        } else when (oldItem.type) {
            ListItem.ItemType.SECTION_GUESTS -> oldItem.showHint == newItem.showHint
            ListItem.ItemType.ATTENDEE -> {
                oldItem.isLast == newItem.isLast &&
                        oldItem.attendee?.email == newItem.attendee?.email &&
                        oldItem.attendee?.name == newItem.attendee?.name
            }

            ListItem.ItemType.SEE_MORE -> oldItem.count == newItem.count
        }
    }
}
