/*
 * On each alarm broadcast, finds stored calendar events whose reminder falls on the current minute
 * and builds a notification for each. onReceive truncates now to the minute and loads every
 * CalendarEventModel from the database. It keeps those that the recurrence checker says occur at
 * now, after toCalendarEvent converts them. It then keeps those whose start time of day, minus the
 * reminder minutes, matches now's hour and minute. A CalendarEventNotifier is built for each
 * match, but none is built when the context is null.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.login.AccountManager
import app.logging.AppLogger
import app.notification.CalendarEventNotifier
import app.util.calendarOf
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.CalendarEventModel
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import calendar3.EventOccurrenceChecker
import calendar3.RecurringEventChecker
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class AlarmBroadcastReceiver : BroadcastReceiver() {

    private val matcher: EventOccurrenceChecker = RecurringEventChecker()

    /**
     * Rebuilds the recurrence rule from the comma-separated strings the model stores; fields the
     * model does not hold get an empty string, an empty list, false or null.
     */
    private fun toCalendarEvent(model: CalendarEventModel): CalendarEvent {
        val uid = model.uid
        val name = model.name
        val start = Date(model.dateStart)
        val end = Date(model.dateEnd)
        val allDays = model.allDay
        val description = model.description.orEmpty()
        val rule = if (model.ruleFrequency != null) {
            // The stored frequency must be a CalendarFrequency constant name, because valueOf
            // throws IllegalArgumentException otherwise.
            val frequency = CalendarFrequency.valueOf(model.ruleFrequency!!)
            // Blank parts are dropped, so "1,,3" gives {1, 3} and a null column gives an empty
            // set; a non-numeric part makes toInt throw NumberFormatException.
            val byValue = model.ruleFrequencyValue?.split(",")
                ?.mapNotNull {
                    if (it.isBlank()) null else it.toInt()
                }
                ?.toMutableSet() ?: linkedSetOf()
            val ruleEnd = model.ruleEnd?.let { Date(it) }
            // Excluded dates are stored as epoch milliseconds separated by commas; a null column
            // gives an empty list.
            val ruleExcluded = model.ruleExcludedDates?.split(",")
                ?.mapNotNull { if (it.isBlank()) null else Date(it.toLong())  }
                ?.toMutableList() ?: mutableListOf()
            CalendarRule(frequency, byValue, ruleEnd, ruleExcluded)
        } else {
            null
        }
        // Reminder minutes become a string with an m suffix, for example 15 gives "15m".
        val reminder = "${model.reminder}m"
        return CalendarEvent(uid, name, start, end, allDays, description, "", emptyList(), rule, false, false,
            reminder = reminder, organizer = null)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.debug("onReceive", "Alarm received")
        val now = calendarOf()
        // Seconds and milliseconds are cleared so that the occurrence check and the comparison
        // below use the start of the current minute.
        now[Calendar.SECOND] = 0
        now[Calendar.MILLISECOND] = 0
        // The filter below may switch now to an account's zone, so the original zone is kept here
        // and restored before each event.
        val nowZone = now.timeZone
        AppMail.db.calendarEventModelDao()
            .listAll()
            .filter { matcher.occursOn(toCalendarEvent(it), now.time) }
            .filter { event ->
                now.timeZone = nowZone
                // Event start time moved to today, minus the reminder
                val dateStart = calendarOf().apply {
                    // The start keeps its time of day but takes today's date from now, so an event
                    // first stored on an earlier day can still match; a 09:30 start with a 10
                    // minute reminder becomes today 09:20.
                    timeInMillis = event.dateStart
                    this[Calendar.YEAR] = now[Calendar.YEAR]
                    this[Calendar.MONTH] = now[Calendar.MONTH]
                    this[Calendar.DAY_OF_MONTH] = now[Calendar.DAY_OF_MONTH]
                    this[Calendar.SECOND] = 0
                    this[Calendar.MILLISECOND] = 0
                    // The reminder is subtracted as minutes, and a null reminder leaves the start
                    // unchanged.
                    event.reminder?.let { add(Calendar.MINUTE, -it.toInt()) }
                    // With a calendar config, both calendars read hour and minute in the account's
                    // zone. Without one, now is read in its original zone for this event.
                    AccountManager.getCalendarConfig(event.email)?.let {
                        // An unknown zone id makes getTimeZone return GMT, so both calendars are
                        // then read in GMT.
                        val timeZone = TimeZone.getTimeZone(it.timezone)
                        now.timeZone = timeZone
                        timeZone
                    }?.also { timeZone = it }
                }
                AppLogger.debug("onReceive", "Comparing now[${now.time}] with dateStart[${dateStart.time}]")
                // Only hour and minute need comparing, because the date came from now and seconds
                // were cleared on both sides.
                return@filter now[Calendar.HOUR_OF_DAY] == dateStart[Calendar.HOUR_OF_DAY] &&
                        now[Calendar.MINUTE] == dateStart[Calendar.MINUTE]
            }
            .also { AppLogger.debug("onReceive", "Founded events [${it.size}]") }
            .forEach { model -> CalendarEventNotifier(context ?: return@forEach, model) }
    }
}
