/*
 * Declares two date checks for calendar events, taking arguments in opposite order.
 */
package calendar3

import br.com.obnelia.appmail.model.calendar.CalendarEvent

import java.util.Date

interface EventOccurrenceChecker {

    fun occursOn(event: CalendarEvent, currentDate: Date): Boolean

    fun isActiveOn(date: Date, event: CalendarEvent): Boolean

}
