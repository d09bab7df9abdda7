/*
 * Expands calendar events into a date-sorted list of schedule rows over a range of days. For each
 * day, createItem keeps the events that fall on it, a month marker opens each 1st, and an empty
 * row may fill a day with no events. After sorting, each row's showTime and showDate follow from
 * the row before it. filterEvents narrows the events by name before expanding them.
 */
package app.scheduler2

import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_EVENT
import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_MONTH_SECTION
import app.util.isSameDay
import app.util.toCalendar
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import calendar3.EventOccurrenceChecker
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.comparisons.compareValues

class CalendarScheduler(private val dateMatcher: EventOccurrenceChecker) : EventScheduler {

    //
    // Scheduling
    //

    private fun createItemAtDate(event: CalendarEvent, date: Date): ScheduleItem? {
        // Used for recurring events: the row takes the asked day and the event's start time.
        val occurs = dateMatcher.occursOn(event, date)
        if (occurs) {
            return ScheduleItem(event).apply {
                this.date = alignTime(date, event.dateStart) // Set date, and keep original time
            }
        }
        return null
    }

    private fun createItemAtTime(event: CalendarEvent, calendar: Calendar): ScheduleItem? {
        val previousDate = calendar.time
        // Used for one-off events; it tests the calendar's current day, which expandEvents
        // advances between calls.
        val occursAtDate = dateMatcher.isActiveOn(previousDate, event)
        if (occursAtDate) {
            return ScheduleItem(event).apply {
                date = alignTime(previousDate, event.dateStart)
            }
        }
        return null
    }

    private fun alignTime(date: Date, eventStart: Date): Date {
        val eventStartCalendar = eventStart.toCalendar()
        val dateCalendar = date.toCalendar(true)
        // Day, month and year stay those of date, and only hour, minute and second come from the
        // start, so a 09:30 event matched on 14 May yields 14 May 09:30.
        dateCalendar[Calendar.HOUR_OF_DAY] = eventStartCalendar[Calendar.HOUR_OF_DAY]
        dateCalendar[Calendar.MINUTE] = eventStartCalendar[Calendar.MINUTE]
        dateCalendar[Calendar.SECOND] = eventStartCalendar[Calendar.SECOND]
        return dateCalendar.time
    }

    override fun expandEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, includeEmpty: Boolean): List<ScheduleItem> {
        val expanded = mutableListOf<ScheduleItem>()
        // Counts truncated whole days: 1 Mar 00:00 to 8 Mar 12:00 gives 7, covering 1 to 7 Mar,
        // and a span under one day gives an empty result.
        var daysBetween = TimeUnit.DAYS.convert(dateEnd.time - dateStart.time, TimeUnit.MILLISECONDS)
        val currentDay = dateStart.toCalendar(true)
        for (i in 1..daysBetween) {
            val dayOfMonth = currentDay.get(Calendar.DAY_OF_MONTH)
            // Only a 1st gets a marker, so a range that starts mid-month has no opening section
            // row.
            if (dayOfMonth == 1) {
                expanded.add(ScheduleItem(currentDay.time)) // To start new month section
            }
            val eventList = events.mapNotNull { event ->
                createItem(event, currentDay)
            }
            if (eventList.isNotEmpty()) { // Add events at this day
                expanded.addAll(eventList)
            } else if (includeEmpty) {
                expanded.add(ScheduleItem.createEmptyItem(currentDay.time))
            }
            currentDay.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The sort is stable, so rows with equal dates keep the order they were added in, and null
        // dates sort first.
        val sorted = expanded.sortedWith(EventStartComparator())
        return sorted.onEachIndexed { index, item ->
            // Check item before
            val before = sorted.getOrNull(index - 1)
            // Trace: a marker on 1 Mar, then events on 1 Mar 09:00, 1 Mar 14:00 and 2 Mar 10:00,
            // gives the events showTime true, false and true, and only the first event gets
            // showDate false; the first row keeps its defaults.
            if (before != null) {
                val diffTime = before.date?.isSameDay(item.date) ?: false
                // Override to show event time only when start at date diff from previous date
                item.showTime = before.itemType != SCHEDULER_EVENT || !diffTime
                // Override to always show date but in some types
                item.showDate = before.itemType != SCHEDULER_MONTH_SECTION
            }
        }
    }

    // If returns null means this item must be filtered out
    override fun createItem(event: CalendarEvent, calendar: Calendar): ScheduleItem? {
        return if (event.rule == null) { // If event is repeatable must find where, first case is when event does not repeat
            createItemAtTime(event, calendar)
        } else {
            createItemAtDate(event, calendar.time)
        }
    }

    //
    // Filter
    //

    override fun filterEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, query: String?): List<ScheduleItem> {
        // Matches a case-insensitive substring of the name, and a null or blank query keeps every
        // event.
        val filtered = if (query != null && query.isNotBlank()) {
            events.filter { event -> event.name.lowercase().contains(query.lowercase()) }
        } else {
            events
        }
        return expandEvents(dateStart, dateEnd, filtered)
    }

    //
    // Comparator
    //

    class EventStartComparator : Comparator<ScheduleItem> {
        override fun compare(o1: ScheduleItem, o2: ScheduleItem) = compareValues(o1.date, o2.date)
    }
}
