/*
 * Compares two snapshots of schedule items for DiffUtil.
 */
package app.scheduler

import androidx.recyclerview.widget.DiffUtil
import app.scheduler2.ScheduleItem

class SchedulerDiffCallback(
    private val oldItems: List<ScheduleItem>,
    private val newItems: List<ScheduleItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity uses the same test as contents, so any changed field counts as a different item
        // and shows as a remove and insert, not a change.
        return areContentsTheSame(oldItemPosition, newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems.getOrNull(oldItemPosition)
        val newItem = newItems.getOrNull(newItemPosition)

        // Items of different types never match. An event then also needs a non-null uid on the new
        // side and equal times and flags.
        if (oldItem?.itemType != newItem?.itemType) {
            return false
        } else if (oldItem?.itemType == ScheduleItem.ScheduleItemType.SCHEDULER_EVENT) {
            if (oldItem.event == newItem?.event &&
                newItem?.event?.uid != null &&
                oldItem.event?.dateStart == newItem.event?.dateStart &&
                oldItem.event?.dateEnd == newItem.event?.dateEnd &&
                oldItem.date?.time == newItem.date?.time &&
                oldItem.showTime == newItem.showTime &&
                oldItem.showDate == newItem.showDate
            ) {
                return true
            }
        } else if (oldItem?.date == newItem?.date) {
            return true
        }

        return false
    }
}
