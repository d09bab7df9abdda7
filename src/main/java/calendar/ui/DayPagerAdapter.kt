package calendar.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.weekview.DayViewFragment
import util.daysFromToday
import java.util.Date
import java.util.concurrent.TimeUnit

class DayPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    private var referenceDate = Date()

    override fun createFragment(position: Int): Fragment {
        val fragment = DayViewFragment()
        fragment.arguments = Bundle().apply {
            putLong("argument_date_ref_time", getTimeForPosition(position))
        }
        return fragment
    }

    /**
     * Integer.MAX_VALUE / 2 = 1073741823, leaving room to page far in both directions.
     */
    fun getCenterPosition() = itemCount / 2

    /**
     * Method to get the days position from date passed.
     *
     * @param date represent the date which you want the position.
     * @return the page position of the date, counted in days from [getCenterPosition].
     */
    fun getPositionForDate(date: Date): Int {
        // Whole-day difference from the date fixed at construction; a date three days later maps
        // to center + 3.
        val diff = date.daysFromToday - referenceDate.daysFromToday
        return (getCenterPosition() + diff).toInt()
    }

    fun getTimeForPosition(position: Int): Long {
        val dayOffset = position - (getCenterPosition() - 1)
        return TimeUnit.DAYS.toMillis(referenceDate.daysFromToday + dayOffset)
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
