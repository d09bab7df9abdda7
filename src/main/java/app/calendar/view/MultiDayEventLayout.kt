/*
 * Places the events of one day (currentDate) in a multi-day view: vertical position comes from the
 * hour of day times a line height, and horizontal position comes from dividing the width among
 * columns. layout passes the events to layoutAll, which gathers conflicting events into clusters
 * and then has groupOverlapping split each cluster into columns of non-overlapping events.
 * layoutColumns shares the width evenly among those columns, and computeBounds turns each event
 * into coordinates. The clustering is stored in cachedRows on the first call, and later calls
 * reuse it instead of rebuilding it from the list passed in.
 */
package app.calendar.view

import android.content.Context
import app.time.toDecimalHour
import calendar4.CalendarEvent
import calendar4.CalendarEventCoordinator
import calendarres.DimenRes
import eventview.CalendarEvent2
import java.util.Date
import java.util.concurrent.TimeUnit
import util.DateUtils2

class MultiDayEventLayout(context:Context, private val currentDate:Date):EventLayout{
    private class SpanDimensions(context:Context){
        /**
         * Pixels per hour of the day; for example, 9:30 maps to 9.5 times this value.
         */
        val lineHeight = context.resources.getDimension(DimenRes.textHeight) + context.resources.getDimension(DimenRes.textPadding)
        val gap = context.resources.getDimension(DimenRes.margin)
    }

    private val dimensions = SpanDimensions(context)

    private var cachedRows:List<List<List<CalendarEvent>>>? = null

    private fun layoutColumns(startX:Int, lastX:Int, elements:List<List<CalendarEvent>>):HashMap<CalendarEvent, CalendarEventCoordinator>{
        val result = hashMapOf<CalendarEvent, CalendarEventCoordinator>()
        // Every column gets the same width; for example, startX 0, lastX 300 and 3 columns give
        // 100 each, so column 1 spans 100 to 200.
        val elementWidth = (lastX-startX)/elements.size.toFloat()
        elements.forEachIndexed { index, row ->
            val left = startX + index*elementWidth
            val right = left + elementWidth
            row.forEach {
                result[it] = computeBounds(left, right, it)
            }
        }
        return result
    }

    private fun computeBounds(left:Float, right:Float, event:CalendarEvent):CalendarEventCoordinator {
        val startDay = DateUtils2.dayKey(event.startDate)
        val endDay = DateUtils2.dayKey(event.endDate)
        val currentDay = DateUtils2.dayKey(currentDate)
        var top = dimensions.lineHeight * event.startDate.toDecimalHour() + dimensions.gap
        val bottom = dimensions.lineHeight * event.endDate.toDecimalHour() - dimensions.gap
        // Whole hours only, truncated, so a 90-minute event counts as 1.
        val hours = TimeUnit.MILLISECONDS.toHours(event.endDate.time - event.startDate.time)
        // events that started on an earlier day begin above the visible area
        if(startDay < currentDay){
            // For example, an event lasting 3 hours that began yesterday gets a top of -3 times
            // lineHeight.
            top = -1*dimensions.lineHeight*hours
        }
        // An event that goes on past this day ends one duration below its start hour instead of
        // at its end hour.
        return CalendarEventCoordinator(
                left + dimensions.gap,
                right - dimensions.gap,
                top,
                if(endDay > currentDay) dimensions.lineHeight*(event.startDate.toDecimalHour() + hours) + dimensions.gap else bottom
        )
    }

    private fun groupOverlapping(list:List<CalendarEvent>):List<List<CalendarEvent>>{
        return if(list.isEmpty()){
            listOf()
        }else{
            val result = mutableListOf<MutableList<CalendarEvent>>()
            // First-fit greedy: the longest events are placed first, and each event goes into the
            // first column where it overlaps nothing; otherwise it opens a new column.
            list.sortByDuration().forEach { event ->
                var added = false
                for(row in result){
                    if(!added && row.indexOfFirst {
                        it.overlaps(event)
                    } < 0){
                        added = true
                        row += event
                    }
                }
                if(!added){
                    result += mutableListOf(event)
                }
            }
            result
        }
    }

    private fun layoutAll(startX: Int, lastX: Int, list:List<CalendarEvent>):HashMap<CalendarEvent, CalendarEventCoordinator>{
        val result = hashMapOf<CalendarEvent, CalendarEventCoordinator>()
        val available = list.toMutableList()
        if(cachedRows == null){
            val relativeLayout = mutableListOf<MutableList<CalendarEvent>>()
            // Longest first, each event joins the first cluster that holds something it conflicts
            // with; otherwise it starts a new cluster with itself plus its conflicts that are
            // still unassigned.
            list.sortByDuration().forEach { event ->
                val existingRow = relativeLayout.find {
                    event.findConflicts(it).isNotEmpty()
                }
                if(existingRow != null){
                    if(!existingRow.contains(event)){
                        existingRow += event
                        available.remove(event)
                    }
                }else{
                    val row = (event.findConflicts(available).toMutableList())
                    row += event
                    available -= row
                    relativeLayout += row
                }
            }
            cachedRows = relativeLayout.map {
                groupOverlapping(it)
            }
        }
        cachedRows?.forEach{
            layoutColumns(startX, lastX, it).forEach {
                // If an event lands in more than one cluster, the bounds from the earliest cluster
                // are kept.
                if(!result.containsKey(it.key)) {
                    result[it.key] = it.value
                }
            }
        }

        return result
    }

    /**
     * Descending duration; events of equal length come out in the reverse of their input order.
     */
    private fun List<CalendarEvent>.sortByDuration():List<CalendarEvent>
            = sortedBy{ it.endDate.time - it.startDate.time}.reversed()

    override fun getXPosition(date: Date):Float{
        return dimensions.lineHeight * date.toDecimalHour()
    }

    override fun layout(startX: Int, lastX: Int, list: List<CalendarEvent2>) {
        val bounds = layoutAll(startX, lastX, list.map { it.event })
        list.forEach { item ->
            bounds[item.event]?.let {
                item.coordinator = it
            }
        }
    }

}
