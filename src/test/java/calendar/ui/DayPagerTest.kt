/*
 * Picks 14 March 2025 at 00:30, 12:30 and 23:30 in five default zones on both sides of UTC.
 * DayPagerAdapter and BasePagerAdapter each map the date to a position and back. The result must
 * give the same DateUtils2 day key and week start as the picked date.
 */
package calendar.ui

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import util.DateUtils2
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The day and week pagers turn a picked date into a page and back onto the same local day and week. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DayPagerTest {

    @Test
    fun pagesLandOnThePickedLocalDayEastWestAndAtUtc() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val saved = TimeZone.getDefault()
        try {
            for (zone in listOf("Europe/Berlin", "Asia/Tokyo", "UTC", "America/Sao_Paulo", "America/Los_Angeles")) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
                // The adapters are built after the default zone is set, so they work in that zone.
                val days = DayPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                val weeks = BasePagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                // 00:30 and 23:30 sit next to the day's edges, where a shift of a few hours
                // changes the day.
                for (hour in listOf(0, 12, 23)) {
                    val picked = Calendar.getInstance().apply { clear(); set(2025, Calendar.MARCH, 14, hour, 30) }.time
                    val shown = Date(days.getTimeForPosition(days.getPositionForDate(picked)))
                    assertEquals("$zone $hour:30", DateUtils2.dayKey(picked), DateUtils2.dayKey(shown))
                    val week = weeks.getDateForPosition(weeks.getPositionForDate(picked))
                    assertEquals("$zone $hour:30", DateUtils2.weekStart(picked), DateUtils2.weekStart(week))
                }
            }
        } finally {
            // Restores the zone even when an assertion fails, so later tests run in the original
            // one.
            TimeZone.setDefault(saved)
        }
    }
}
