/*
 * Shows a list of all-day events in a RecyclerView. With more than two items it starts collapsed
 * to the first event plus a row that counts the hidden events. The shared collapsed flag drives
 * both getItemCount and getItemViewType, so the two always agree on which position is the more
 * row. onCreateViewHolder builds a view for whichever type was picked, and onBindViewHolder sizes
 * and fills it. A click on the more row is passed on to the listener, and setCollapsed refreshes
 * the list when the flag changes.
 */
package calendar.ui

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import calendarres.DimenRes
import res.StringRes
import databinding.MoreItemBinding
import viewmodel.CalendarViewModel
import java.lang.ref.WeakReference

class CalendarItemAdapter(
    val items: MutableList<AllDayEventItem>,
    private val calendarViewModel: CalendarViewModel,
    listener: OnMoreClickListener,
) : RecyclerView.Adapter<CalendarItemAdapter.ItemViewHolder>() {
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, clicks on
     * the more row do nothing.
     */
    private val listener = WeakReference(listener)
    companion object {
        // Row shown at position 1 instead of the remaining items while collapsed
        private const val VIEW_TYPE_MORE = 99
    }
    /**
     * Starts collapsed, so a list of three or more first shows two rows.
     */
    private var collapsed = true
    /**
     * For example, three items give true, and two give false.
     */
    fun shouldShowMore() = items.size > 2
    fun setCollapsed(isCollapsed: Boolean) {
        this.collapsed = isCollapsed
        // Position 1 switches between the more row and an event, and the rows after it fold or
        // unfold; with two or fewer items nothing switches.
        if (shouldShowMore())
            notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * Adds the item spacing dimension below every child as an offset.
     */
    class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val bottomSpacing = context.resources.getDimension(DimenRes.itemSpacing).toInt()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = bottomSpacing
        }
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val itemView = holder.itemView
        // Copies only the current width and height; the height is replaced again in whichever
        // branch runs below.
        val lp = LinearLayout.LayoutParams(itemView.layoutParams.width, itemView.layoutParams.height)
        lp.apply {
            val context = itemView.context
            height = context.resources.getDimension(DimenRes.itemHeight).toInt()
            bottomMargin = context.resources.getDimension(DimenRes.itemSpacing).toInt()
        }
        itemView.layoutParams = lp

        if (getItemViewType(position) == VIEW_TYPE_MORE) {
            val binding = MoreItemBinding.bind(itemView)
            // The more row counts every item except the first. With five items, collapsed shows
            // item 0 plus this row, and the text receives 4.
            val moreTextContent = binding.root.context.getString(StringRes.moreEvents, items.size - 1)
            binding.moreText.text = moreTextContent
            binding.root.setOnClickListener { onMoreButtonClicked(it) }
            itemView.layoutParams = itemView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            calendarViewModel.renderer.apply {
                // While collapsed, only position 0 reaches this branch, so items[position] stays
                // in range.
                bindEventView(items[position].getEvent(), itemView)
            }
            itemView.layoutParams = itemView.layoutParams.apply {
                height = itemView.context.resources.getDimension(DimenRes.eventItemHeight).toInt()
            }
        }
    }


    /**
     * While the more row shows at position 1, the items from position 1 on are folded behind it.
     */
    override fun getItemCount() = if (collapsed && shouldShowMore()) 2 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type comes from getItemViewType; any type other than the more row is handed to
        // the renderer to build.
        return if (viewType == VIEW_TYPE_MORE) {
            ItemViewHolder(MoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        } else {
            ItemViewHolder(calendarViewModel.renderer.createEventView(viewType, parent.context, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (collapsed && shouldShowMore()) {
            // Only position 1 is replaced; position 0 still shows the first event.
            if (position == 1) return VIEW_TYPE_MORE
        }
        return calendarViewModel.renderer.getViewType(items[position].getEvent())
    }

    private fun onMoreButtonClicked(view: View) {
        listener.get()?.onMoreClick()
    }

    interface OnMoreClickListener {
        fun onMoreClick()
    }
}
