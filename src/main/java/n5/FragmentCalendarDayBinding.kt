/*
 * Wraps fragment_calendar_day: a LinearLayout root holding the weekPager and dayPager ViewPager2
 * instances and the hourScroll NestedScrollView. inflate builds the layout detached, adds it to
 * parent only when attachToParent is true and calls bind, which casts the root and requires all
 * three children.
 */
package n5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_calendar_day. */
class FragmentCalendarDayBinding private constructor(
    val root: LinearLayout,
    val weekPager: ViewPager2,
    val hourScroll: NestedScrollView,
    val dayPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCalendarDayBinding {
            val root = inflater.inflate(R.layout.fragment_calendar_day, parent, false)
            // A null parent with attachToParent true adds nothing and raises no error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentCalendarDayBinding = FragmentCalendarDayBinding(
            rootView as LinearLayout,
            weekPager = rootView.findViewById<ViewPager2>(R.id.weekPager) ?: missing(rootView, R.id.weekPager),
            hourScroll = rootView.findViewById<NestedScrollView>(R.id.hourScroll) ?: missing(rootView, R.id.hourScroll),
            dayPager = rootView.findViewById<ViewPager2>(R.id.dayPager) ?: missing(rootView, R.id.dayPager),
        )

        /**
         * Returns Nothing, so each elvis in bind yields a non-null view. The message names the id
         * through getResourceName.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
