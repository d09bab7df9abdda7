/*
 * Wraps fragment_day_view: the EventGridView, the all-day RecyclerView, its ConstraintLayout
 * container and the expand arrow image, all looked up under the root LinearLayout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.EventGridView
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_day_view. */
class DayViewBinding private constructor(
    val root: LinearLayout,
    val eventGridView: EventGridView,
    val allDayEventsList: RecyclerView,
    val clEventsAllDay: ConstraintLayout,
    val imgArrowExpandAllDay: ImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DayViewBinding {
            // Inflating with attachToParent false and adding the view afterwards gives it the
            // parent's layout params while the caller decides whether to attach it.
            val root = inflater.inflate(R.layout.fragment_day_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup falls back to missing, so building the binding fails at once with the absent
         * id's name instead of keeping a null view.
         */
        @JvmStatic
        fun bind(rootView: View): DayViewBinding = DayViewBinding(
            rootView as LinearLayout,
            eventGridView = rootView.findViewById<EventGridView>(R.id.eventGridView) ?: missing(rootView, R.id.eventGridView),
            allDayEventsList = rootView.findViewById<RecyclerView>(R.id.allDayEventsList) ?: missing(rootView, R.id.allDayEventsList),
            clEventsAllDay = rootView.findViewById<ConstraintLayout>(R.id.clEventsAllDay) ?: missing(rootView, R.id.clEventsAllDay),
            imgArrowExpandAllDay = rootView.findViewById<ImageView>(R.id.imgArrowExpandAllDay) ?: missing(rootView, R.id.imgArrowExpandAllDay),
        )

        /**
         * getResourceName turns the id into its package:type/entry name for the message.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
