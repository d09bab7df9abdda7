/*
 * Contract the event form presenter offers its screen: first call bind with the binding, activity,
 * calendar, config and an optional start date or existing event, then call save, setLocation and
 * setAttendees.
 */
package calendar.event

import app.binding.CreateEventBinding
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

interface CalendarEventView {
    fun save()

    fun setLocation(location: String?)

    fun setAttendees(attendees: List<CalendarAttendee>)

    fun bind(
        binding: CreateEventBinding,
        view: BaseCalendarActivity,
        calendar: String,
        config: CalendarConfig,
        date: Date?,
        event: CalendarEvent?
    )
}
