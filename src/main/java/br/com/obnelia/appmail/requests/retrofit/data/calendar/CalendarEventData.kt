/*
 * Converts a nullable mail calendar event from the response into the app's CalendarEvent model,
 * decoding the Base64 text fields and mapping the organizer and attendees through
 * ContactData.Mapper. Null input gives null, and any failure while building the model is logged
 * with the event uid and also gives null.
 */
package br.com.obnelia.appmail.requests.retrofit.data.calendar

import app.logging.AppLogger
import app.util.decodeBase64
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import br.com.obnelia.appmail.requests.retrofit.data.MailData

class CalendarEventData {

    object Mapper {
        fun fromResponse(calendarEvent: MailData.CalendarEvent?): CalendarEvent? {
            return calendarEvent?.let {
                try {
                    // The method string must match a MethodType constant name exactly, because
                    // valueOf throws on anything else; that exception, like any other thrown while
                    // building, lands in the catch below.
                    CalendarEvent(
                        uid = it.uid,
                        organizer = ContactData.Mapper.fromResponse(it.organizer),
                        location = it.location.decodeBase64(),
                        recurrenceDate = it.created,
                        startDate = it.start,
                        endDate = it.end,
                        attendees = ContactData.Mapper.fromResponse(it.attendees),
                        summary = it.summary.decodeBase64(),
                        description = it.description.decodeBase64(),
                        method = CalendarEvent.MethodType.valueOf(it.method)
                    )
                } catch (ex: Throwable) {
                    AppLogger.error("fromResponse", "Error to parse calendar of uid: ${calendarEvent.uid}", ex)
                    null
                }
            }
        }
    }
}
