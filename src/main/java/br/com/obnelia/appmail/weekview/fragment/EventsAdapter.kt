/*
 * RecyclerView adapter for one day cell that shows at most MAX_EVENTS_FOR_DAY_VIEW (4) rows. With
 * four or fewer events each event gets a row; with more, the first three rows are events and the
 * fourth is a "more" row. Event rows are created and bound by the CalendarItemRenderer and sized
 * to a quarter of the list's height. The "more" row is inflated from MoreEventsBinding and never
 * bound.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.MoreEventsBinding
import calendar4.CalendarEvent
import renderer.CalendarItemRenderer
import calendarres.DimenRes

internal class EventsAdapter(
    private val viewFactory: CalendarItemRenderer,
    val events: MutableList<CalendarEvent>
) : RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    private fun hasOverflow(): Boolean = events.size > MAX_EVENTS_FOR_DAY_VIEW

    override fun onBindViewHolder(
        holder: EventViewHolder,
        position: Int
    ) {
        // MORE rows carry no event data, so they are left as inflated.
        if (getItemViewType(position) == ItemType.EVENT.viewType) {
            viewFactory
                .bindEventView(
                    data = events[position],
                    view = holder.itemView
                )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EventViewHolder {
        return if (viewType == ItemType.EVENT.viewType) {
            val view = viewFactory.createEventView(
                viewType = viewType,
                context = parent.context,
                group = parent,
                attachToRoot = false
            )

            view.layoutParams = view.layoutParams.apply {
                // Row height is a quarter of the parent's height minus the event spacing: a 400 px
                // tall parent with 8 px spacing gives 100 - 8 = 92 px.
                this.height = (
                    (parent.height / MAX_EVENTS_FOR_DAY_VIEW) -
                        parent.context.resources
                            .getDimension(DimenRes.eventSpacing)
                            .toInt()
                    )
            }

            EventViewHolder(
                view = view
            )
        } else {
            val binding = MoreEventsBinding
                .inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            EventViewHolder(
                view = binding.root
            )
        }
    }

    override fun getItemCount(): Int {
        return when (hasOverflow()) {
            true -> MAX_EVENTS_FOR_DAY_VIEW
            else -> events.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last visible slot becomes MORE, and only when there is overflow: with 6 events,
        // positions 0 to 2 are EVENT and position 3 (3 + 1 == 4) is MORE.
        return when (hasOverflow() && position + 1 == MAX_EVENTS_FOR_DAY_VIEW) {
            true -> ItemType.MORE
            else -> ItemType.EVENT
        }.viewType
    }

    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view)

    enum class ItemType(val viewType: Int) {
        EVENT(1),
        MORE(2)
    }

    companion object {
        private const val MAX_EVENTS_FOR_DAY_VIEW = 4
    }
}
