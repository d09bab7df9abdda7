/*
 * Base calendar row holder; its bind is a no-op that subclasses override to fill the row from
 * item, position and adapter context.
 */
package app.calendar.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.scheduler.SchedulerContent
import app.scheduler2.ScheduleItem

open class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(itemViewCalendarEvent: ScheduleItem, position: Int, adapterContext: SchedulerContent) { }
}
