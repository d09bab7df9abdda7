/*
 * Maps each page of a very large pager to one month. getMonthDate splits the position into a year
 * and a month, and createFragment passes that month's first day to a MonthPageFragment as epoch
 * milliseconds. getMonthIndex maps a date back to a position through totalMonths.
 */
package calendar.ui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.obnelia.appmail.weekview.fragment.MonthPageFragment
import util.totalMonths
import java.util.Calendar
import java.util.Date

class MonthPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        val date = getMonthDate(position)
        Log.d("createFragment", "dateRef=$date")
        val fragment = MonthPageFragment()
        fragment.arguments = Bundle().apply {
            putLong("argument_date_ref_time", date.time)
        }
        return fragment
    }

    /**
     * Method to get the first day of the month shown at a position
     *
     * @return a date
     */
    fun getMonthDate(monthPosition: Int): Date {
        // Month and year
        val monthInYear: Int = monthPosition % 12
        // For example, position 25 gives monthInYear 1 and yearCount 2.
        val yearCount: Int = (monthPosition - monthInYear) / 12

        // Configure calendar
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, yearCount)
        // Calendar months count from 0, so position 25 sets MONTH to 2, which is March. Fields not
        // set here keep their values from getInstance.
        calendar.set(Calendar.MONTH, monthInYear + 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    fun getMonthIndex(date: Date): Int {
        return date.totalMonths - 1
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
