/*
 * Wraps calendar_month_day: the day number text, the RecyclerView of that day's events and a
 * SkeletonLoaderView, all under a LinearLayout root. inflate inflates the layout detached,
 * optionally adds it, and then bind looks up each view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView
import br.com.obnelia.mail.uolhost.R

/** Binds calendar_month_day. */
class MonthDayBinding private constructor(
    val root: LinearLayout,
    val dayNumber: TextView,
    val listEvents: RecyclerView,
    val loadingIndicator: SkeletonLoaderView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MonthDayBinding {
            val root = inflater.inflate(R.layout.calendar_month_day, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails fast with ClassCastException for any other root type, or with NullPointerException
         * for an absent id.
         */
        @JvmStatic
        fun bind(rootView: View): MonthDayBinding = MonthDayBinding(
            rootView as LinearLayout,
            dayNumber = rootView.findViewById<TextView>(R.id.dayNumber) ?: missing(rootView, R.id.dayNumber),
            listEvents = rootView.findViewById<RecyclerView>(R.id.listEvents) ?: missing(rootView, R.id.listEvents),
            loadingIndicator = rootView.findViewById<SkeletonLoaderView>(R.id.loadingIndicator) ?: missing(rootView, R.id.loadingIndicator),
        )

        /**
         * Declared Nothing so the non-null fields can be filled straight from ?:.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
