/*
 * Wraps calendar_week_row: a root LinearLayout with seven included cells, day1 to day7, each
 * wrapped in its own MonthDayBinding. inflate builds the layout detached, adds it to parent when
 * asked and delegates to bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import br.com.obnelia.mail.uolhost.R

/** Binds calendar_week_row. */
class WeekRowBinding private constructor(
    val root: LinearLayout,
    val day1: MonthDayBinding,
    val day2: MonthDayBinding,
    val day3: MonthDayBinding,
    val day4: MonthDayBinding,
    val day5: MonthDayBinding,
    val day6: MonthDayBinding,
    val day7: MonthDayBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeekRowBinding {
            val root = inflater.inflate(R.layout.calendar_week_row, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each cell is found as a plain View and handed to MonthDayBinding.bind. An absent id
         * throws from missing before that call, and ids are checked in order from day1 to day7.
         */
        @JvmStatic
        fun bind(rootView: View): WeekRowBinding = WeekRowBinding(
            rootView as LinearLayout,
            day1 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day1) ?: missing(rootView, R.id.day1)),
            day2 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day2) ?: missing(rootView, R.id.day2)),
            day3 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day3) ?: missing(rootView, R.id.day3)),
            day4 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day4) ?: missing(rootView, R.id.day4)),
            day5 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day5) ?: missing(rootView, R.id.day5)),
            day6 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day6) ?: missing(rootView, R.id.day6)),
            day7 = MonthDayBinding.bind(rootView.findViewById<View>(R.id.day7) ?: missing(rootView, R.id.day7)),
        )

        /**
         * Returns Nothing, so the elvis expressions type as non-null Views.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
