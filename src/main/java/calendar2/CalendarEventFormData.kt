/*
 * Holds the editable fields of one calendar event as a data class, so equality and copy come from
 * its values. Most fields are mutable, while rawDescription, meeting and owner are fixed at
 * construction. Both dates default to construction time.
 */
package calendar2

import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarRule
import java.util.Date

data class CalendarEventFormData(
    var name: String = "",
    var dateStart: Date = Date(),
    var dateEnd: Date = Date(),
    var allDay: Boolean = false,
    var description: String = "",
    val rawDescription: String = "",
    var attendees: List<CalendarAttendee> = listOf(),
    var rule: CalendarRule? = null,
    val meeting: Boolean = false,
    val owner: Boolean = false,
    var organizer: String = "",
    var reminder: String? = null,
    var location: String? = null,
    var color: EventColor? = null
)
