/*
 * Wraps fragment_week: the root LinearLayout, the included all-day header bound as its own
 * AllDayHeaderBinding, and the all-day collapse button, icon and frame. It also holds eight
 * EventGridView fields, one for all-day events and one named for each weekday. inflate builds the
 * layout detached, adds it to parent on request and hands it to bind. bind resolves every field by
 * id once, so callers hold direct references.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import br.com.obnelia.appmail.weekview.customview.EventGridView
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_week. */
class WeekBinding private constructor(
    val root: LinearLayout,
    val allDayHeader: AllDayHeaderBinding,
    val allDayCollapseButton: LinearLayout,
    val allDayIcon: ImageView,
    val allDayEventsGrid: FrameLayout,
    val eventGridViewAllDay: EventGridView,
    val eventGridViewSunday: EventGridView,
    val eventGridViewMonday: EventGridView,
    val eventGridViewTuesday: EventGridView,
    val eventGridViewWednesday: EventGridView,
    val eventGridViewThursday: EventGridView,
    val eventGridViewFriday: EventGridView,
    val eventGridViewSaturday: EventGridView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeekBinding {
            val root = inflater.inflate(R.layout.fragment_week, parent, false)
            // A null parent with attachToParent true adds nothing and raises no error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments run in order. The root cast comes first, so a wrong root type throws
         * ClassCastException before any lookup, and after that the first absent id in this list is
         * the one reported. The allDayHeader view is found as a plain View and passed to
         * AllDayHeaderBinding.bind.
         */
        @JvmStatic
        fun bind(rootView: View): WeekBinding = WeekBinding(
            rootView as LinearLayout,
            allDayHeader = AllDayHeaderBinding.bind(rootView.findViewById<View>(R.id.allDayHeader) ?: missing(rootView, R.id.allDayHeader)),
            allDayCollapseButton = rootView.findViewById<LinearLayout>(R.id.allDayCollapseButton) ?: missing(rootView, R.id.allDayCollapseButton),
            allDayIcon = rootView.findViewById<ImageView>(R.id.allDayIcon) ?: missing(rootView, R.id.allDayIcon),
            allDayEventsGrid = rootView.findViewById<FrameLayout>(R.id.allDayEventsGrid) ?: missing(rootView, R.id.allDayEventsGrid),
            eventGridViewAllDay = rootView.findViewById<EventGridView>(R.id.eventGridViewAllDay) ?: missing(rootView, R.id.eventGridViewAllDay),
            eventGridViewSunday = rootView.findViewById<EventGridView>(R.id.eventGridViewSunday) ?: missing(rootView, R.id.eventGridViewSunday),
            eventGridViewMonday = rootView.findViewById<EventGridView>(R.id.eventGridViewMonday) ?: missing(rootView, R.id.eventGridViewMonday),
            eventGridViewTuesday = rootView.findViewById<EventGridView>(R.id.eventGridViewTuesday) ?: missing(rootView, R.id.eventGridViewTuesday),
            eventGridViewWednesday = rootView.findViewById<EventGridView>(R.id.eventGridViewWednesday) ?: missing(rootView, R.id.eventGridViewWednesday),
            eventGridViewThursday = rootView.findViewById<EventGridView>(R.id.eventGridViewThursday) ?: missing(rootView, R.id.eventGridViewThursday),
            eventGridViewFriday = rootView.findViewById<EventGridView>(R.id.eventGridViewFriday) ?: missing(rootView, R.id.eventGridViewFriday),
            eventGridViewSaturday = rootView.findViewById<EventGridView>(R.id.eventGridViewSaturday) ?: missing(rootView, R.id.eventGridViewSaturday),
        )

        /**
         * The Nothing return type makes each elvis non-null. getResourceName turns the int id into
         * its readable resource name for the message.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
