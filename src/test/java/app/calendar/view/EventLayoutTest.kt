package app.calendar.view

import org.robolectric.RuntimeEnvironment
import android.content.Context
import calendar4.CalendarEvent
import calendarres.DimenRes
import eventview.CalendarEvent2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

/** Where the day and week grids put events that overlap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventLayoutTest {

    private fun at(dayOfMonth: Int, hour: Int = 0): Date = Calendar.getInstance().apply {
        clear()
        set(2025, Calendar.MARCH, dayOfMonth, hour, 0)
    }.time

    private fun item(id: String, start: Date, end: Date, allDay: Boolean = false) =
        CalendarEvent2(CalendarEvent(id, id, start, end, start, allDay, null))

    @Test
    fun dayViewPutsOverlappingEventsSideBySide() {
        val context: Context = RuntimeEnvironment.getApplication()
        val hour = context.resources.getDimension(DimenRes.textHeight) + context.resources.getDimension(DimenRes.textPadding)
        val gap = context.resources.getDimension(DimenRes.margin)
        val longer = item("b", at(12, 10), at(12, 13))
        val shorter = item("a", at(12, 9), at(12, 11))
        val alone = item("c", at(12, 14), at(12, 15))

        MultiDayEventLayout(context, at(12)).layout(0, 400, listOf(shorter, longer, alone))

        // The longest of the overlapping pair takes the left half, the other the right half.
        assertEquals(0f + gap, longer.coordinator!!.startX, 0.01f)
        assertEquals(200f - gap, longer.coordinator!!.endX, 0.01f)
        assertEquals(200f + gap, shorter.coordinator!!.startX, 0.01f)
        assertEquals(400f - gap, shorter.coordinator!!.endX, 0.01f)
        // An event overlapping nothing spans the whole width, placed by its hours.
        assertEquals(0f + gap, alone.coordinator!!.startX, 0.01f)
        assertEquals(400f - gap, alone.coordinator!!.endX, 0.01f)
        assertEquals(hour * 14 + gap, alone.coordinator!!.startY, 0.01f)
        assertEquals(hour * 15 - gap, alone.coordinator!!.endY, 0.01f)
        assertTrue(shorter.coordinator!!.startY < longer.coordinator!!.startY)
    }

    @Test
    fun dayViewReachesIntoTheDayWithEventsBegunOnAnEarlierOneAlsoAcrossTheNewYear() {
        val context: Context = RuntimeEnvironment.getApplication()
        val hour = context.resources.getDimension(DimenRes.textHeight) + context.resources.getDimension(DimenRes.textPadding)
        val gap = context.resources.getDimension(DimenRes.margin)
        fun date(year: Int, month: Int, day: Int, hourOfDay: Int) = Calendar.getInstance().apply { clear(); set(year, month, day, hourOfDay, 0) }.time
        // New Year's Eve 22:00 to 2:00: from above the grid of the first of January down to 2:00
        val newYear = item("a", date(2025, Calendar.DECEMBER, 31, 22), date(2026, Calendar.JANUARY, 1, 2))
        MultiDayEventLayout(context, date(2026, Calendar.JANUARY, 1, 0)).layout(0, 400, listOf(newYear))
        assertTrue(newYear.coordinator!!.startY < 0)
        assertEquals(hour * 2 - gap, newYear.coordinator!!.endY, 0.01f)

        // 22:00 the day before to 2:00 the day after: the whole day
        val through = item("b", at(11, 22), at(13, 2))
        val layout = MultiDayEventLayout(context, at(12))
        layout.layout(0, 400, listOf(through))
        assertTrue(through.coordinator!!.startY <= 0 && through.coordinator!!.endY >= hour * 24)

        // laid out again as the same event of another reference date, it keeps its place
        val again = CalendarEvent2(CalendarEvent("b", "b", at(11, 22), at(13, 2), at(12), false, null))
        layout.layout(0, 400, listOf(again))
        assertEquals(through.coordinator!!.endY, again.coordinator!!.endY, 0.01f)
    }

    @Test
    fun weekViewStacksOverlappingAllDayEventsAndStretchesThemOverTheirDays() {
        val dimensions = object : WeekEventLayout.LayoutDimensions {
            override val margin = 2f
            override val spacing = 4f
            override val itemHeight = 20f
        }
        // The week starts on Sunday 2 March; ends are exclusive.
        val twoDays = item("a", at(3), at(5), allDay = true)
        val oneDay = item("b", at(4), at(5), allDay = true)
        val layout = WeekEventLayout(at(2), dimensions)

        layout.layout(0, 700, listOf(oneDay, twoDays))

        // Monday and Tuesday columns (100 px each), first slot.
        assertEquals(listOf(102f, 298f, 4f, 24f), twoDays.coordinator!!.let { listOf(it.startX, it.endX, it.startY, it.endY) })
        // Tuesday only, in the slot below.
        assertEquals(listOf(202f, 298f, 28f, 48f), oneDay.coordinator!!.let { listOf(it.startX, it.endX, it.startY, it.endY) })
        assertEquals(2, layout.nextIndex)
    }
}
