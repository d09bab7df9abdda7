/*
 * Wraps cell_navigator_day: a FrameLayout root holding weekDayText, dayText, monthText and a plain
 * dayBackground View. inflate builds it detached, adds it to parent when asked and calls bind,
 * which casts the root and looks up all four children by id.
 */
package n5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import br.com.obnelia.mail.uolhost.R

/** Binds cell_navigator_day. */
class CellNavigatorDayBinding private constructor(
    val root: FrameLayout,
    val weekDayText: TextView,
    val dayText: TextView,
    val dayBackground: View,
    val monthText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CellNavigatorDayBinding {
            val root = inflater.inflate(R.layout.cell_navigator_day, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Lookups run in argument order, so the first absent id is the one named. A root that is
         * not a FrameLayout throws ClassCastException before any lookup.
         */
        @JvmStatic
        fun bind(rootView: View): CellNavigatorDayBinding = CellNavigatorDayBinding(
            rootView as FrameLayout,
            weekDayText = rootView.findViewById<TextView>(R.id.weekDayText) ?: missing(rootView, R.id.weekDayText),
            dayText = rootView.findViewById<TextView>(R.id.dayText) ?: missing(rootView, R.id.dayText),
            dayBackground = rootView.findViewById<View>(R.id.dayBackground) ?: missing(rootView, R.id.dayBackground),
            monthText = rootView.findViewById<TextView>(R.id.monthText) ?: missing(rootView, R.id.monthText),
        )

        /**
         * Resolves the numeric id to its resource name for the message.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
