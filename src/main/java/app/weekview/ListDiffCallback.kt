package app.weekview

import androidx.recyclerview.widget.DiffUtil
import calendar.ui.AllDayEventItem

/** Diff of two all-day lists: same event id is the same row, equal events the same content. */
class ListDiffCallback(
    private val oldList: List<AllDayEventItem>,
    private val newList: List<AllDayEventItem>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].getEvent().id == newList[newItemPosition].getEvent().id
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].getEvent() == newList[newItemPosition].getEvent()
}
