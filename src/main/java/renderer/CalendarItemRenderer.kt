package renderer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import calendar4.CalendarEvent
import java.util.Date

/**
 * Inflates and binds the views of the day, week and month grids: one view per event, and the
 * header of the day being shown.
 */
interface CalendarItemRenderer {
    fun getViewType(data: CalendarEvent): Int
    fun createDayView(dateRef: Date, parent: ViewGroup): View
    fun createEventView(viewType: Int, context: Context, group: ViewGroup?, attachToRoot: Boolean): View
    fun bindEventView(data: CalendarEvent, view: View)
}
