package app.scheduler2

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date

interface EventScheduler {
    /**
     * includeEmpty adds a placeholder item for each day without events; it defaults to true.
     */
    fun expandEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, includeEmpty: Boolean = true): List<ScheduleItem>
    /**
     * Returns null when the event does not fall on the calendar's day.
     */
    fun createItem(event: CalendarEvent, calendar: Calendar): ScheduleItem?
    fun filterEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, query: String?): List<ScheduleItem>
}
