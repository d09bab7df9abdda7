/*
 * Models a calendar event that can report which other events overlap it in time.
 */
package calendar4

import java.util.Date

/**
 * Equality and hashCode ignore dateRef.
 */
class CalendarEvent(
    val id          : String,
    val title       : String,
    val startDate   : Date,
    val endDate     : Date,
    val dateRef     : Date,
    val allDay      : Boolean,
    val color       : String?,
) {

    fun findConflicts(events: List<CalendarEvent>): List<CalendarEvent> {
        val conflicts = mutableListOf<CalendarEvent>()
        for (e in events) {
            // Skips every entry that equals this event by value, so an identical copy of it is
            // never reported as a conflict.
            if (e == this) continue
            if (overlaps(e)) conflicts.add(e)
        }
        return conflicts
    }

    override fun equals(other: Any?): Boolean  {
        val otherFim = other as? CalendarEvent ?: return false
        return otherFim.id == id && otherFim.allDay == allDay && otherFim.title == title && otherFim.endDate.time == endDate.time && otherFim.startDate.time == startDate.time && otherFim.color == color
    }

    /**
     * Intervals are treated as half-open [start, end). Events at 10:00–11:00 and 11:00–12:00 fail
     * all four tests, so touching events do not conflict. Against 10:30–12:00, the 10:00–11:00
     * event passes the second test, because 11:00 is after 10:30 and no later than 12:00.
     */
    fun overlaps(event: CalendarEvent): Boolean {
        return (startDate >= event.startDate && startDate < event.endDate) ||
               (endDate   >  event.startDate && endDate  <= event.endDate) ||
               (event.startDate >= startDate && event.startDate < endDate) ||
               (event.endDate   >  startDate && event.endDate  <= endDate)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        // Date.hashCode is derived from getTime, which stays consistent with equals comparing the
        // .time values.
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + allDay.hashCode()
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "CalendarEvent(id=$id, title=$title, startDate=$startDate, endDate=$endDate, dateRef=$dateRef, allDay=$allDay, color=$color)"
}
