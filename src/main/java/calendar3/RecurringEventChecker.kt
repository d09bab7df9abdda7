package calendar3

import app.util.isSameDay
import app.util.toCalendar

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule

import java.util.Calendar
import java.util.Date

class RecurringEventChecker : EventOccurrenceChecker {

    /**
     * DAILY and WEEKLY both map to DAY_OF_WEEK, so a daily rule's values are compared against
     * weekday positions.
     */
    private fun CalendarRule.frequencyToCalendarField() : Int = when(frequency) {
        CalendarFrequency.DAILY   -> Calendar.DAY_OF_WEEK
        CalendarFrequency.WEEKLY  -> Calendar.DAY_OF_WEEK
        CalendarFrequency.MONTHLY -> Calendar.DAY_OF_MONTH
        CalendarFrequency.YEARLY  -> Calendar.DAY_OF_YEAR
    }


    /**
     * Checks if an event is active on the specified date.
     *
     * This is a more general check that only verifies if a date falls within the potential
     * activity range of a recurring rule. This includes checking:
     * - If the date is within the event's excluded dates.
     * - If the date falls between the event's start and end dates.
     *
     * @param date The date to check.
     * @param event The `CalendarEvent` to evaluate.
     * @return `true` if the event is active on the given date, `false` otherwise.
     */
    override fun isActiveOn(date: Date, event: CalendarEvent): Boolean {
        val rule = event.rule
        if (rule != null) {
            // Excluded dates are compared by day and win over every range check below.
            if (rule.excludedDates.any { it.isSameDay(date) })
                return false
        }

        // With an open-ended rule the date itself is the end, so only the start bound applies. A
        // rule end takes precedence over dateEnd. For an all-day event without a rule, dateEnd is
        // moved back one day, so an end on the 11th makes the 10th the last active day.
        val rangeEnd = when {
            rule != null && rule.end == null  ->  date
            rule?.end != null ->  rule.end
            event.allDay -> event.dateEnd.toCalendar().apply { add(Calendar.DAY_OF_MONTH, -1) }.time
            else -> event.dateEnd
        }
        return isWithinRange(date, event.dateStart, rangeEnd!!)
    }

    /**
     * Calculates if the event occurs on the specified `currentDate`.
     */
    override fun occursOn(event: CalendarEvent, currentDate: Date): Boolean {
        // Range and exclusions are checked first. A non-recurring event needs nothing more.
        val isActive = isActiveOn(currentDate, event)
        if (!isActive) {
            return false
        }

        val rule = event.rule
        return if (rule == null) {
            true
        } else {
            matchesRule(event, currentDate, rule.frequencyToCalendarField())
        }
    }

    fun matchesFrequency(
        currentDate: Date, eventDate: Date,
        calendarField: Int, frequencyValues: Set<Int>, frequency: CalendarFrequency?): Boolean {
        /**
         * Check if the current event content matches the rule restriction values of the
         * current frequency value (eg. weekly and DAY_OF_WEEK this function will check if
         * the current day today matches any of those values [1, 3, 5] -> MON, WED, FRI)
         */
        val currentDateCalendar = currentDate.toCalendar()
        val originalCurrentDatePos = currentDateCalendar[calendarField]
        val eventDateCalendar = eventDate.toCalendar()
        val originalEventField = eventDateCalendar[calendarField]

        /**
         * Calendar.DAY_OF_WEEK starts at 1 (Sunday), so it is shifted to start at 0
         */
        val currentDatePos = if (calendarField == Calendar.DAY_OF_WEEK)
            originalCurrentDatePos - 1
        else originalCurrentDatePos
        // && binds tighter than ||. Apart from DAILY, the start date's own field always matches.
        // For example, a weekly event starting Monday with values {3, 5} matches Monday, Wednesday
        // and Friday.
        return frequency != CalendarFrequency.DAILY && originalCurrentDatePos == originalEventField || frequencyValues.contains(currentDatePos)
    }


    fun matchesRule(
        event: CalendarEvent,
        currentDate: Date,
        calendarField: Int
    ): Boolean = event.rule?.let { rule ->
        rule.end?.let {
            // Elvis binds tighter than &&, so a rule without an end leaves only the frequency
            // test. An event without a rule yields false.
            isWithinRange(currentDate, event.dateStart, it)
        } ?: true &&
        matchesFrequency(currentDate, event.dateStart, calendarField, rule.frequencyValues, rule.frequency)

    } ?: false



    fun isWithinRange(date: Date, dateStart: Date, dateEnd: Date): Boolean {

        val time = date.toCalendar(onlyDate = true).time.time
        val startTime = dateStart.toCalendar(onlyDate = true).time.time
        val endTime = dateEnd.toCalendar(onlyDate = true).time.time

        // Both ends are inclusive.
        return startTime <= time && time <= endTime
    }
}
