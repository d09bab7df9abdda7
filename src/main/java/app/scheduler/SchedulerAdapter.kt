/*
 * Connects the list of ScheduleItems to a RecyclerView. getItemViewType turns each item's type
 * into its int value, onCreateViewHolder picks a binding and holder for that value, and
 * onBindViewHolder passes the item, its position and this adapter (as SchedulerContent) to the
 * holder. Holders can read the list and listener through that interface. Changes to items still
 * need the usual notify calls.
 */
package app.scheduler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AllDayEventItemBinding
import app.binding.CalendarCellEventEmptyBinding
import app.binding.CalendarEventCellBinding
import app.binding.CalendarLoadingCellBinding
import app.binding.CalendarMonthSectionBinding
import app.calendar.ui2.AllDayEventViewHolder
import app.calendar.ui2.CalendarViewHolder
import app.calendar.ui2.DayViewHolder
import app.calendar.ui2.EventViewHolder
import app.calendar.ui2.TitleViewHolder
import app.scheduler2.ScheduleItem
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class SchedulerAdapter(
        override val items: MutableList<ScheduleItem>,
        listener: SchedulerListener
) : RecyclerView.Adapter<CalendarViewHolder>(), SchedulerContent {

    /**
     * A weak reference keeps the adapter from holding the listener alive, so holders see null once
     * it has been collected.
     */
    private val listenerRef = WeakReference(listener)

    override val listener: SchedulerListener?
        get() = listenerRef.get()

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end of the list, so the holder
        // keeps its previous content.
        items.getOrNull(position)?.let {
            holder.bind(it, position, this)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            ScheduleItem.ScheduleItemType.SCHEDULER_EVENT.value -> {
                val binding = CalendarEventCellBinding.inflate(inflater, parent, false)
                EventViewHolder(binding)
            }
            ScheduleItem.ScheduleItemType.SCHEDULER_MONTH_SECTION.value -> {
                val binding = CalendarMonthSectionBinding.inflate(inflater, parent, false)
                TitleViewHolder(binding)
            }
            ScheduleItem.ScheduleItemType.SCHEDULER_LOADING.value -> {
                // The loading cell has no behaviour of its own, so the base holder wraps its root
                // view.
                CalendarViewHolder(CalendarLoadingCellBinding.inflate(inflater, parent, false).root)
            }
            ScheduleItem.ScheduleItemType.SCHEDULER_ERROR.value -> {
                val binding = AllDayEventItemBinding.inflate(inflater, parent, false)
                AllDayEventViewHolder(binding)
            }
            ScheduleItem.ScheduleItemType.SCHEDULER_EMPTY_EVENT.value -> {
                val binding = CalendarCellEventEmptyBinding.inflate(inflater, parent, false)
                DayViewHolder(binding)
            }
            else -> {
                // Any value without a case still gets a blank cell, so creating a holder never
                // fails on an unknown type.
                CalendarViewHolder(inflater.inflate(R.layout.cell_blank, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Indexes the list directly, unlike onBindViewHolder, so a stale position throws here.
        return items[position].itemType.value
    }

}
