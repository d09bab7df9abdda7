package app.mail.holder

import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent

/** Posted when the calendar config changed (settings or a server refresh). */
class CalendarConfigChangedEvent(val config: CalendarConfig)

/** Posted when an event was created. */
class CalendarDateEvent(val event: CalendarEvent)

/** Posted when an event was edited or one of its occurrences removed. */
class CalendarEventUpdatedEvent(val event: CalendarEvent)

/** Posted when the event with this uid was deleted. */
class CalendarViewEvent(val uid: String)
