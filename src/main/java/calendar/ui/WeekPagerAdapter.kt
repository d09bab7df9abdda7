/*
 * Reuses BasePagerAdapter's week arithmetic but shows a WeekFragment on each page. Each page
 * receives the week date for its position at the start of that day, as epoch milliseconds.
 */
package calendar.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.weekview.WeekFragment
import java.util.Calendar

class WeekPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : BasePagerAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        val fragment = WeekFragment()
        val bundle = Bundle().apply {
            val setupDateCalendar = Calendar.getInstance()
            setupDateCalendar.time = getDateForPosition(position)
            // Hour, minute and second are zeroed so the reference time falls at the start of that
            // day.
            setupDateCalendar[Calendar.HOUR_OF_DAY] = 0
            setupDateCalendar[Calendar.MINUTE] = 0
            setupDateCalendar[Calendar.SECOND] = 0
            putLong("argument_date_ref_time", setupDateCalendar.time.time)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
