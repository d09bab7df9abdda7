package app.calendar.view

import eventview.CalendarEvent2
import java.util.Date

/**
 * This interface is responsible to provide layout positioning of the event, always taking into account a day of the week
 */
interface EventLayout {

    /**
     * This method is responsible to lay out the list of events that are relative to the layout in question.
     * @param startX start position of the event
     * @param lastX end position of the event
     * @param list list of elements related to this layout; the positions of its items are updated.
     */
    fun layout(startX: Int, lastX: Int, list: List<CalendarEvent2>)

    /**
     * This method is responsible to retrieve the correct X position in a multi-day/agenda calendar view that this layout helps.
     * @param date the relative date must be used to find the related item.
     * @return the position relative to the given date.
     */
    fun getXPosition(date: Date): Float
}
