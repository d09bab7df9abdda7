/*
 * Wraps fragment_week_navigator: a root LinearLayout and seven CellNavigatorDayView fields named
 * Sunday through Saturday. inflate builds the layout detached, adds it to parent when asked and
 * calls bind, which casts the root and looks up each day view by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import br.com.obnelia.appmail.weekview.customview.navigator.CellNavigatorDayView
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_week_navigator. */
class WeekNavigatorBinding private constructor(
    val root: LinearLayout,
    val sundayView: CellNavigatorDayView,
    val mondayView: CellNavigatorDayView,
    val tuesdayView: CellNavigatorDayView,
    val wednesdayView: CellNavigatorDayView,
    val thursdayView: CellNavigatorDayView,
    val fridayView: CellNavigatorDayView,
    val saturdayView: CellNavigatorDayView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeekNavigatorBinding {
            // With attachToRoot false, inflate returns the layout root, not parent. Adding it on
            // the next line gives the same attachment while bind still receives the root.
            val root = inflater.inflate(R.layout.fragment_week_navigator, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * An absent day view throws from missing before the binding is built, so no partly filled
         * instance exists. A root that is not a LinearLayout throws ClassCastException first.
         */
        @JvmStatic
        fun bind(rootView: View): WeekNavigatorBinding = WeekNavigatorBinding(
            rootView as LinearLayout,
            sundayView = rootView.findViewById<CellNavigatorDayView>(R.id.sundayView) ?: missing(rootView, R.id.sundayView),
            mondayView = rootView.findViewById<CellNavigatorDayView>(R.id.mondayView) ?: missing(rootView, R.id.mondayView),
            tuesdayView = rootView.findViewById<CellNavigatorDayView>(R.id.tuesdayView) ?: missing(rootView, R.id.tuesdayView),
            wednesdayView = rootView.findViewById<CellNavigatorDayView>(R.id.wednesdayView) ?: missing(rootView, R.id.wednesdayView),
            thursdayView = rootView.findViewById<CellNavigatorDayView>(R.id.thursdayView) ?: missing(rootView, R.id.thursdayView),
            fridayView = rootView.findViewById<CellNavigatorDayView>(R.id.fridayView) ?: missing(rootView, R.id.fridayView),
            saturdayView = rootView.findViewById<CellNavigatorDayView>(R.id.saturdayView) ?: missing(rootView, R.id.saturdayView),
        )

        /**
         * Resolves the id to its resource name for the exception message.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
