/*
 * Binds a calendar event row: the day labels and divider follow the item's showDate and showTime
 * flags, today's date is highlighted, and the event name, time range and color are drawn. A card
 * click reports the date and event to a weakly held listener. Rows whose item has no event return
 * early and are left untouched.
 */
package app.calendar.ui2

import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CalendarEventCellBinding
import app.scheduler.SchedulerContent
import app.scheduler.SchedulerListener
import app.scheduler2.ScheduleItem
import app.util.setBackgroundTint
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import java.util.Locale

class EventViewHolder(private val binding: CalendarEventCellBinding) : CalendarViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: ScheduleItem, position: Int, adapterContext: SchedulerContent) {
        val event = itemViewCalendarEvent.event ?: return
        val listener = adapterContext.listener

        bindDayLabel(itemViewCalendarEvent, itemViewCalendarEvent.showDate)
        // Unlike DayViewHolder, whether the date shows comes precomputed on the item rather than
        // from neighbouring rows.
        setEventVisibility(itemViewCalendarEvent.showDate, itemViewCalendarEvent.showTime)

        itemViewCalendarEvent.date?.let { highlightToday(DateUtils.isToday(it.time)) }

        binding.txtEvent.text = event.name
        bindEventTime(event)
        bindEventColor(event)

        val weakListener = WeakReference(listener)
        binding.eventCardBackground.setOnClickListener { dispatchClick(weakListener, itemViewCalendarEvent, event, it) }
    }

    private fun dispatchClick(
        weakListener: WeakReference<SchedulerListener?>,
        itemViewCalendarEvent: ScheduleItem,
        event: CalendarEvent,
        view: View
    ) {
        weakListener.get()?.onEventSelected(itemViewCalendarEvent.date, event)
    }

    private fun bindEventColor(event: CalendarEvent) {
        // The same event color tints both the card and its background view, with a different
        // second argument to setBackgroundTint for each.
        binding.eventCard.setBackgroundTint(event.color, 1)
        binding.eventCardBackground.setBackgroundTint(event.color, 0)
    }

    private fun setEventVisibility(showDate: Boolean, showTime: Boolean) {
        // The divider appears only when both date and time are shown; if either is off it is GONE
        // and takes no space.
        binding.eventDivider.visibility = if (showDate && showTime) View.VISIBLE else View.GONE
    }

    private fun bindEventTime(event: CalendarEvent) {
        // All-day events show a fixed string; others fill the period string with start and end,
        // each passed through formatSameDay.
        val formattedTime = if (event.allDay) {
            binding.root.context.getString(R.string.calendar_all_day)
        } else {
            val format = DateFormat()
            binding.root.context.getString(
                R.string.calendar_event_period,
                format.formatSameDay(event.dateStart),
                format.formatSameDay(event.dateEnd)
            )
        }
        binding.txtDateEvent.text = formattedTime
    }

    private fun highlightToday(isToday: Boolean) {
        val context = binding.root.context
        // Both branches reset the day number's background and color, so a recycled row does not
        // keep an old highlight.
        if (isToday) {
            binding.eventMonthDay.setBackgroundResource(R.drawable.shape_current_day_calendar)
            binding.eventMonthDay.setTextColor(ContextCompat.getColor(context, R.color.colorTertiary))
        } else {
            binding.eventMonthDay.setBackgroundResource(android.R.color.transparent)
            binding.eventMonthDay.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary))
        }
    }

    private fun bindDayLabel(item: ScheduleItem, show: Boolean) {
        if (show) {
            binding.eventWeekName.visibility = View.VISIBLE
            binding.eventMonthDay.visibility = View.VISIBLE
            binding.eventWeekName.setText(item.dayLabel?.uppercase(Locale.ROOT))
            // Two-digit day, e.g. 3 becomes 03; hidden labels are INVISIBLE, so their space is
            // kept.
            binding.eventMonthDay.text = String.format("%02d", item.dayOfMonth)
        } else {
            binding.eventWeekName.visibility = View.INVISIBLE
            binding.eventMonthDay.visibility = View.INVISIBLE
        }
    }
}
