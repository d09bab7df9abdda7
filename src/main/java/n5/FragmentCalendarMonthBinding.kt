/*
 * Wraps fragment_calendar_month: a LinearLayout root and its monthPager ViewPager2. inflate builds
 * the layout detached, adds it to parent on request and calls bind, which casts the root and
 * throws NullPointerException when monthPager is absent.
 */
package n5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_calendar_month. */
class FragmentCalendarMonthBinding private constructor(
    val root: LinearLayout,
    val monthPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCalendarMonthBinding {
            // Inflating detached returns the layout root rather than parent, which bind needs for
            // its cast.
            val root = inflater.inflate(R.layout.fragment_calendar_month, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentCalendarMonthBinding = FragmentCalendarMonthBinding(
            rootView as LinearLayout,
            monthPager = rootView.findViewById<ViewPager2>(R.id.monthPager) ?: missing(rootView, R.id.monthPager),
        )

        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
