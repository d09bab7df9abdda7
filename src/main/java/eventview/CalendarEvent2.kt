package eventview

import android.graphics.Rect
import android.view.View
import calendar4.CalendarEvent
import calendar4.CalendarEventCoordinator

/**
 * One event placed on a grid: the event, the bounds an EventLayout gave it and the view that
 * shows it.
 */
class CalendarEvent2(val event: CalendarEvent) {
    var coordinator: CalendarEventCoordinator? = null
    private var view: View? = null

    fun getView(): View? = view

    fun setView(view: View) {
        this.view = view
    }

    /** Bounds on the grid; only valid once a layout has placed the event. */
    fun getBounds(): Rect = coordinator!!.toRect()

    /** The event handed to the renderer when the view is bound. */
    fun getPosition(): CalendarEvent = event
}
