package calendar.ui

import calendar4.CalendarEvent

/** A row of the day view's all-day list. */
class AllDayEventItem(private val event: CalendarEvent) {
    fun getEvent(): CalendarEvent = event
}
