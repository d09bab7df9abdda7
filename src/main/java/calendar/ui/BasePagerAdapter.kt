package calendar.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.weekview.WeekNavigatorFragment
import util.daysFromToday
import util.weekStart
import java.util.Calendar
import java.util.Date

open class BasePagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val includeToday: Boolean = true
) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * Fixed at construction; every position is a week offset from this start.
     */
    private var baseCalendar = Date().weekStart.toWeekStart()

    private fun Calendar.toWeekStart(): Calendar {
        // Subtracting the day of week from day of year will take the calendar to the beginning of the week, starting from Sunday
        add(Calendar.DAY_OF_YEAR, -(get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
        return this
    }

    private var _selectedDate: Date = Date()
    /**
     * Setting this does not rebind pages already created; only fragments created afterwards
     * receive it.
     */
    var selectedDate: Date
        get() = _selectedDate
        set(value) {
            _selectedDate = value
        }

    override fun createFragment(position: Int): Fragment {
        val fragment = WeekNavigatorFragment()
        fragment.arguments = WeekNavigatorFragment.createArguments(
            dateRef = getDateForPosition(position),
            currentDateRef = selectedDate,
            selectable = includeToday
        )
        return fragment
    }


    fun getDateForPosition(position: Int): Date {
        // Cloned so add() does not shift the shared base for later calls.
        val calendar = baseCalendar.clone() as Calendar
        calendar.add(
            Calendar.WEEK_OF_YEAR,
            position - getCenterPosition()
        )
        return calendar.time
    }

    /**
     * Method to get the center position of current calendar.
     *
     */
    fun getCenterPosition(): Int {
        // For Integer.MAX_VALUE: (2147483647 - 1) / 2 + 1 = 1073741824.
        return (itemCount - itemCount % 2) / 2 + 1
    }

    /**
     * Method to get the week position from date passed.
     *
     * @param date represent the date which you want the position.
     * @return the page position of the week containing the date, counted in weeks from [getCenterPosition].
     */
    fun getPositionForDate(date: Date) : Int {
        val flatDays = date.weekStart.toWeekStart().time.daysFromToday
        val currentDays = baseCalendar.time.daysFromToday
        val diff = flatDays - currentDays
        // Truncates toward zero to whole weeks: 14 days gives 2, -7 gives -1.
        val diffWeek = (diff - (diff % 7)) / 7
        return getCenterPosition() + diffWeek.toInt()
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
