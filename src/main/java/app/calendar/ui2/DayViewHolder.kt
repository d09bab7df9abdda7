/*
 * Binds an empty day row: it shows the weekday and zero-padded day number unless the row above is
 * an event on the same day, marks today's date, and forwards clicks as a date selection to a
 * weakly held listener.
 */
package app.calendar.ui2

import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CalendarCellEventEmptyBinding
import app.scheduler.SchedulerContent
import app.scheduler.SchedulerListener
import app.scheduler2.ScheduleItem
import app.util.isSameDay
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import java.util.Locale

class DayViewHolder(private val binding: CalendarCellEventEmptyBinding) : CalendarViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: ScheduleItem, position: Int, adapterContext: SchedulerContent) {
        // Items without a date return here, so the row is left unbound and keeps whatever a
        // recycled view last showed.
        val date = itemViewCalendarEvent.date ?: return
        val listener = adapterContext.listener
        val items = adapterContext.items

        val itemAbove = items.getOrNull(position - 1)
        // The label is hidden only when the row above is a SCHEDULER_EVENT on the same day; at
        // position 0 getOrNull returns null, so the label shows.
        val shouldShowDayName = itemAbove?.date?.let { it.isSameDay(date) } != true ||
                itemAbove?.itemType != ScheduleItem.ScheduleItemType.SCHEDULER_EVENT

        val weakListener = WeakReference(listener)
        binding.emptyEventLayout.setOnClickListener { dispatchClick(weakListener, itemViewCalendarEvent, it) }
        bindDayLabel(itemViewCalendarEvent, shouldShowDayName)

        // Both branches set the background and the color, so a recycled holder never keeps an
        // earlier today highlight.
        itemViewCalendarEvent.date?.let { bindToday(DateUtils.isToday(it.time)) }
    }

    private fun dispatchClick(
        weakListener: WeakReference<SchedulerListener?>,
        itemViewCalendarEvent: ScheduleItem,
        view: View
    ) {
        weakListener.get()?.onDateSelected(itemViewCalendarEvent.date)
    }

    private fun bindToday(isToday: Boolean) {
        val context = binding.root.context
        if (isToday) {
            binding.monthDayText.setBackgroundResource(R.drawable.shape_current_day_calendar)
            binding.monthDayText.setTextColor(ContextCompat.getColor(context, R.color.colorTertiary))
        } else {
            binding.monthDayText.setBackgroundResource(android.R.color.transparent)
            binding.monthDayText.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary))
        }
    }

    private fun bindDayLabel(item: ScheduleItem, show: Boolean) {
        if (show) {
            binding.weekNameText.visibility = View.VISIBLE
            binding.monthDayText.visibility = View.VISIBLE
            binding.weekNameText.text = item.dayLabel?.uppercase(Locale.ROOT)
            // Pads to two digits, e.g. day 7 becomes 07.
            binding.monthDayText.text = String.format("%02d", item.dayOfMonth)

        } else {
            // INVISIBLE rather than GONE keeps the labels' space in the layout.
            binding.weekNameText.visibility = View.INVISIBLE
            binding.monthDayText.visibility = View.INVISIBLE
        }
    }
}
