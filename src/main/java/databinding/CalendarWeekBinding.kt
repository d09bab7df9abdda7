/*
 * Wraps fragment_calendar_week, whose root LinearLayout holds two ViewPager2 pagers, dayPager and
 * weekHourPager, and the NestedScrollView hourScroll. inflate inflates the layout unattached,
 * optionally adds it to the parent, and then binds it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_calendar_week. */
class CalendarWeekBinding private constructor(
    val root: LinearLayout,
    val dayPager: ViewPager2,
    val hourScroll: NestedScrollView,
    val weekHourPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarWeekBinding {
            val root = inflater.inflate(R.layout.fragment_calendar_week, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException when the root is not a LinearLayout. Through missing, it
         * throws NullPointerException when any of the three ids is absent.
         */
        @JvmStatic
        fun bind(rootView: View): CalendarWeekBinding = CalendarWeekBinding(
            rootView as LinearLayout,
            dayPager = rootView.findViewById<ViewPager2>(R.id.dayPager) ?: missing(rootView, R.id.dayPager),
            hourScroll = rootView.findViewById<NestedScrollView>(R.id.hourScroll) ?: missing(rootView, R.id.hourScroll),
            weekHourPager = rootView.findViewById<ViewPager2>(R.id.weekHourPager) ?: missing(rootView, R.id.weekHourPager),
        )

        /**
         * The Nothing return type lets it close each ?: chain.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
