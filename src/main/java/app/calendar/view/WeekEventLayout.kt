package app.calendar.view

import android.content.Context
import app.date.toDayNumber
import calendar4.CalendarEventCoordinator
import calendarres.DimenRes
import eventview.CalendarEvent2
import java.util.Date

internal class WeekEventLayout(private val currentDate: Date, private val dimensions: LayoutDimensions):EventLayout {

    /**
     * One past the highest slot given to a newly placed event; it only grows, also across layout
     * calls.
     */
    var nextIndex = 0
        private set

    interface LayoutDimensions{
        /**
         * The current margin that should be used to offset every layout position that we try to calculate.
         * Such value should be set externally (the class does not have the ability to adjust it).
         */
        val margin:Float
        /**
         * The spacing in pixels between each item.
         */
        val spacing:Float
        /**
         * The current height of the item.
         */
        val itemHeight:Float
    }

    companion object{
        /**
         * Creates a new instance of dimensional information related to the layout of a given set of items.
         * @param context current context
         */
        fun createDimensions(context:Context):LayoutDimensions{
            return ResourceLayoutDimensions(context)
        }
    }

    private class ResourceLayoutDimensions(context:Context):LayoutDimensions{
        override val itemHeight = context.resources.getDimension(DimenRes.itemHeight)
        override val spacing = context.resources.getDimension(DimenRes.spacing)
        override val margin = context.resources.getDimension(DimenRes.margin)
    }

    private fun placeEvents(startX:Int, lastX:Int, list:List<HashMap<Int, CalendarEvent2>>){
        // Width of one day column: startX 0 and lastX 700 give 100 per day.
        val deltaX = (lastX-startX)/7f
        val elementHeight = dimensions.itemHeight
        var rowIndex = 0
        list.forEach {
            // Days count from 1, so the n-th day spans (n-1)*deltaX to n*deltaX, inset by margin
            // on both sides.
            rowIndex++
            it.entries.forEach {
                var index = it.key
                val event = it.value
                // An event that already has a coordinator is widened by one column instead of
                // being placed again.
                event.coordinator = if(event.coordinator == null) {
                    if(index >= nextIndex) {
                        nextIndex = index + 1
                    }
                    // The slot index sets the height: with itemHeight 20 and spacing 4, slot 1
                    // spans 28 to 48.
                    CalendarEventCoordinator(
                            (rowIndex - 1) * deltaX + dimensions.margin,
                            rowIndex * deltaX - dimensions.margin,
                            index * (elementHeight + dimensions.spacing) + dimensions.spacing,
                            (++index) * (elementHeight + dimensions.spacing)
                    )
                }else{
                    // an event already placed on a previous day is stretched over this day
                    event.coordinator!!.let {
                        CalendarEventCoordinator(
                                it.startX,
                                it.endX + deltaX,
                                it.startY,
                                it.endY
                        )
                    }
                }
            }
        }
    }

    private fun newRow() = hashMapOf<Int, CalendarEvent2>()

    private fun groupByDay(list:List<CalendarEvent2>):List<HashMap<Int, CalendarEvent2>>{
        val result = mutableListOf<HashMap<Int, CalendarEvent2>>()
        // Sorting by id keeps the order, and so the slots, the same between calls.
        val stored = list.sortedBy { it.event.id }
        val startDay = currentDate.toDayNumber()
        for(i in 0..6){
            val eventMap = newRow()
            // The end day is excluded: an event from day 10 to day 12 shows on days 10 and 11.
            val inRange = stored.filter {((i+startDay) >= it.event.startDate.toDayNumber() && (i+startDay) <  it.event.endDate.toDayNumber())}
            val last = result.lastOrNull()
            // slots appended after the previous day's slots when the natural slot is still taken
            var extraIndex = 0
            inRange.forEachIndexed { index, next ->
                val existing = last?.get(index)
                // an event shown on the previous day keeps its slot
                val duplicateIndex = last?.entries?.find {
                    it.value == next
                }?.key ?: -1
                if(duplicateIndex >= 0){
                    eventMap[duplicateIndex] = next
                }else if(existing != null && existing != next && inRange.contains(existing)) {
                    // The natural slot holds an event continuing from the previous day, so this
                    // one goes after all of that day's slots.
                    eventMap[last!!.size + extraIndex] = next
                    extraIndex++
                }else{
                    eventMap[index] = next
                }
            }
            result += eventMap
        }
        return result.toList()
    }

    override fun getXPosition(date: Date):Float{
        return -100f // this object does not support this kind of event.
    }

    override fun layout(startX: Int, lastX: Int, list: List<CalendarEvent2>) {
        placeEvents(startX, lastX, groupByDay(list))
    }
}
