/*
 * Mirrors calendar events and payment events built from invoice attachments into the device
 * calendar through the CalendarContract provider. Each account email maps to one local calendar,
 * which is found by account name or created on demand as a sync adapter. Events inside that
 * calendar are matched by UID, so syncEvent updates an existing row and otherwise inserts one with
 * its attendees. Every method that queries or writes the provider checks calendar read/write
 * permission and throws PermissionDeniedException when it is missing, except deleteCalendar, which
 * returns quietly. A shared instance lives in the companion object.
 */
package app.launcher

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import app.logging.AppLogger
import app.mail.invoice.PaymentEvent
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.mail.uolhost.R
import java.util.TimeZone

class CalendarSync {

    companion object {
        /**
         * The class holds no fields, so this shared instance carries no state between calls.
         */
        val instance = CalendarSync()
    }

    /**
     * Creates a calendar owned by the account, with the account name as both name and owner, the
     * host type name as account type, a fixed display name and color, and the allowed reminder,
     * attendee and availability lists. Returns the new row id parsed from the result URI, or 0
     * when the insert returns null.
     */
    private fun createCalendar(context: Context, accountName: String): Long {
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        val values = ContentValues()
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        values.put(
            CalendarContract.Calendars.ACCOUNT_TYPE,
            AppMail.config.hostType.name
        )
        values.put(CalendarContract.Calendars.NAME, accountName)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Eventos")
        values.put(
            CalendarContract.Calendars.CALENDAR_COLOR,
            ContextCompat.getColor(context, R.color.colorPrimaryDark)
        )
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(
            CalendarContract.Calendars.ALLOWED_REMINDERS,
            "${CalendarContract.Reminders.METHOD_ALERT},${CalendarContract.Reminders.METHOD_EMAIL}," +
                "${CalendarContract.Reminders.METHOD_ALARM}"
        )
        values.put(
            CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES,
            "${CalendarContract.Attendees.TYPE_OPTIONAL},${CalendarContract.Attendees.TYPE_REQUIRED}," +
                "${CalendarContract.Attendees.TYPE_RESOURCE}"
        )
        values.put(
            CalendarContract.Calendars.ALLOWED_AVAILABILITY,
            "${CalendarContract.Events.AVAILABILITY_BUSY},${CalendarContract.Events.AVAILABILITY_FREE}," +
                "${CalendarContract.Events.AVAILABILITY_TENTATIVE}"
        )

        // Calendar rows may only be inserted by a sync adapter, so the URI marks the caller as one
        // and repeats the account name and type.
        val calUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                AppMail.config.hostType.name
            )
            .build()

        val result = context.contentResolver.insert(calUri, values)
        return result?.lastPathSegment?.toLong() ?: run {
            return@run 0L
        }
    }

    private fun insertEvent(
        context: Context, event: CalendarEvent,
        accountName: String, isAccepted: Boolean, calendarId: Long
    ) {
        AppLogger.info("UOCalendar", "addEvent")
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        val values = ContentValues()
        // Times, text fields and UID come straight from the event. The time zone is always the
        // device default, and availability is always free, whatever the event says.
        values.put(CalendarContract.Events.DTSTART, event.startTime)
        values.put(CalendarContract.Events.DTEND, event.endTime)
        values.put(CalendarContract.Events.TITLE, event.summary)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location)
        values.put(CalendarContract.Events.UID_2445, event.uid)
        values.put(
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.AVAILABILITY_FREE
        )
        values.put(CalendarContract.Events.ALL_DAY, event.isAllDay)
        values.put(
            CalendarContract.Events.EVENT_TIMEZONE,
            TimeZone.getDefault().id
        )

        values.put(
            CalendarContract.Events.CALENDAR_ID,
            calendarId
        )

        values.put(CalendarContract.Events.ORGANIZER, event.organizer.email)

        val contentResolver = context.contentResolver
        val result = contentResolver?.insert(CalendarContract.Events.CONTENT_URI, values)

        // A null insert result becomes 0, and attendees are written only for a non-zero id.
        val eventId: Long? = result?.lastPathSegment?.toLong() ?: 0

        AppLogger.debug("EVENT_ID", eventId.toString())

        if (eventId != 0L) {
            for (person in event.attendees) {
                // The same ContentValues is cleared and refilled for each attendee. Only the
                // attendee whose email equals accountName gets a status, accepted or tentative
                // depending on isAccepted; the others are inserted without one.
                values.clear()
                values.put(CalendarContract.Attendees.EVENT_ID, eventId)
                values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, person.email)
                values.put(CalendarContract.Attendees.ATTENDEE_NAME, person.name)

                if (person.email == accountName) {
                    values.put(
                        CalendarContract.Attendees.ATTENDEE_STATUS,
                        if (isAccepted) CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                        else CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                    )
                }

                // A failed attendee insert is logged, and the loop continues with the next
                // attendee.
                try {
                    context.contentResolver?.insert(CalendarContract.Attendees.CONTENT_URI, values)
                } catch (e: Exception) {
                    AppLogger.error("addEvent", "Could insert event on calendar")
                }
            }
        }

    }

    private fun findCalendarId(context: Context, name: String): Long? {
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        // Looks up calendars by account name and returns the _ID of the first matching row.
        // Returns null when nothing matches or the query gives no cursor.
        val projection = arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME)
        val calCursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            "?=${CalendarContract.Calendars.ACCOUNT_NAME}",
            arrayOf(name), null
        )
        return calCursor?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val idCol = cursor.getColumnIndex(CalendarContract.Calendars._ID)
            cursor.getLong(idCol)
        }
    }

    private fun findEventId(
        context: Context, event: CalendarEvent,
        calendarId: Long
    ): Long? {
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        val eventColumns = arrayOf(CalendarContract.Events._ID)
        // An event counts as present only when both its UID and its calendar id match. The first
        // match's _ID is returned.
        val eventWhereClause =
            "?=${CalendarContract.Events.UID_2445} and ?=${CalendarContract.Events.CALENDAR_ID}"
        val eventWhereParams = arrayOf(event.uid, calendarId.toString())
        var eventId: Long? = null
        val calCursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            eventColumns, eventWhereClause, eventWhereParams, null
        )

        calCursor?.use { cursor ->
            if (!cursor.moveToFirst()) return@use
            val idCol = cursor.getColumnIndex(CalendarContract.Events._ID)
            eventId = cursor.getLong(idCol)
        }
        return eventId
    }

    private fun buildEventValues(paymentEvent: PaymentEvent, calendarId: Long): ContentValues {
        val values = ContentValues()
        // Payment events fill ALL_DAY from kind, and take the time zone and organizer from the
        // payment event itself rather than from the device.
        values.put(CalendarContract.Events.ALL_DAY, paymentEvent.kind)
        values.put(CalendarContract.Events.DTSTART, paymentEvent.startTime)
        values.put(CalendarContract.Events.DTEND, paymentEvent.endTime)
        values.put(CalendarContract.Events.TITLE, paymentEvent.subject)
        values.put(CalendarContract.Events.DESCRIPTION, paymentEvent.description)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, paymentEvent.timeZoneId)
        values.put(
            CalendarContract.Events.CALENDAR_ID,
            calendarId
        )
        values.put(CalendarContract.Events.ORGANIZER, paymentEvent.senderEmail)
        return values
    }

    private fun updateEvent(
        context: Context, event: CalendarEvent,
        accountName: String, accepted: Boolean, eventId: Long
    ) {
        AppLogger.info("UOCalendar", "updateEvent")
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        val values = ContentValues()
        values.put(CalendarContract.Events.DTSTART, event.startTime)
        values.put(CalendarContract.Events.DTEND, event.endTime)
        values.put(CalendarContract.Events.TITLE, event.summary)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location)
        values.put(CalendarContract.Events.ALL_DAY, event.isAllDay)
        values.put(
            CalendarContract.Events.EVENT_TIMEZONE,
            TimeZone.getDefault().id
        )
        values.put(
            CalendarContract.Events.ORGANIZER,
            event.organizer.email
        )

        val contentResolver = context.contentResolver
        // Updates the event row by _ID, overwriting the times, text fields, all-day flag,
        // organizer and time zone (set to the device default). UID and calendar are left
        // unchanged.
        contentResolver?.update(
            CalendarContract.Events.CONTENT_URI,
            values,
            "?=${CalendarContract.Events._ID}",
            arrayOf(eventId.toString())
        )

        for (person in event.attendees) {
            values.clear()
            // Attendee rows are updated in place by email and event id. An attendee not already
            // stored matches no row and is not added. A null name is written as an empty string.
            values.put(CalendarContract.Attendees.ATTENDEE_NAME, person.name ?: "")

            if (person.email == accountName) {
                values.put(
                    CalendarContract.Attendees.ATTENDEE_STATUS,
                    if (accepted) CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                    else CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                )
            }
            contentResolver?.update(
                CalendarContract.Attendees.CONTENT_URI, values, "?=${CalendarContract.Attendees.ATTENDEE_EMAIL} and "
                        + "?=${CalendarContract.Attendees.EVENT_ID}", arrayOf(person.email, eventId.toString())
            )
        }

    }

    /**
     * If the calendar exists and holds an event with the same UID, that event is updated. If the
     * calendar exists without the event, the event is inserted. If there is no calendar, one is
     * created first and the event is then inserted.
     */
    fun syncEvent(
        context: Context, event: CalendarEvent, email: String,
        accepted: Boolean
    ) {
        val calendarId = findCalendarId(context, email)
        if (calendarId != null) {
            val eventId = findEventId(context, event, calendarId)
            if (eventId != null) {
                updateEvent(context, event, email, accepted, eventId)
            } else {
                insertEvent(context, event, email, accepted, calendarId)
            }
        } else {
            insertEvent(context, event, email, accepted, createCalendar(context, email))
        }
    }

    fun createInvoiceEvent(
        context: Context, attachmentInvoice: AttachmentInvoice,
        mailPreview: MailPreview, email: String
    ): PaymentEvent {
        AppLogger.info("UOCalendar", "addEvent")

        // The payment event is built before the permission check, so its construction runs even
        // when the method then throws.
        val event = PaymentEvent(context, attachmentInvoice, mailPreview)

        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            throw PermissionDeniedException()

        // Reuses the account's calendar when found and otherwise creates it, the same way
        // syncEvent does.
        val calendarId = findCalendarId(context, email) ?: createCalendar(
            context,
            email
        )

        val values = buildEventValues(event, calendarId)

        val contentResolver = context.contentResolver
        val result = contentResolver?.insert(CalendarContract.Events.CONTENT_URI, values)

        val eventId: Long? = result?.lastPathSegment?.toLong() ?: 0

        AppLogger.debug("EVENT_ID", eventId.toString())

        // The returned event carries the new event id in alarmTime and the calendar id in
        // reminderTime. The id falls back to 0 rather than null, so the !! never throws.
        event.alarmTime = eventId!!
        event.reminderTime = calendarId
        return event
    }

    /**
     * Unlike the other methods, a missing permission makes this return silently. The delete
     * removes every calendar row whose account name matches.
     */
    fun deleteCalendar(context: Context, email: String) {
        if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
        )
            return

        context.contentResolver.delete(
            CalendarContract.Calendars.CONTENT_URI, "?=${CalendarContract.Calendars.ACCOUNT_NAME}",
            arrayOf(email)
        )
    }

    fun removeEvent(context: Context, event: CalendarEvent, email: String) {
        AppLogger.info("UOCalendar", "removeEvent")

        // findCalendarId runs first and throws without permission, so the later check is reached
        // only once a calendar is found. With no calendar, nothing is deleted.
        val calendarId = findCalendarId(context, email)

        calendarId?.let {
            if (!context.hasPermissions(CalendarPermission.READ_WRITE_CALENDAR)
            )
                throw PermissionDeniedException()

            val addresses = arrayOf(event.uid, it.toString())

            // Deletes every event in that calendar whose UID matches the event's.
            context.contentResolver?.delete(
                CalendarContract.Events.CONTENT_URI,
                "?=${CalendarContract.Events.UID_2445} and " +
                        "?=${CalendarContract.Events.CALENDAR_ID}", addresses
            )
        }
    }

}
