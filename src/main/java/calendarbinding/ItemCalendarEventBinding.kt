/*
 * Wraps item_calendar_event. inflate builds the layout, and bind looks up the title text, the
 * inner ConstraintLayout and the background view under the root. If bind cannot find a view,
 * missing throws, so every binding holds all three.
 */
package calendarbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.mail.uolhost.R

/** Binds item_calendar_event. */
class ItemCalendarEventBinding private constructor(
    val root: ConstraintLayout,
    val tvEventTitle: TextView,
    val clEvent: ConstraintLayout,
    val eventBackground: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemCalendarEventBinding {
            // Inflating with attachToParent false still takes layout params from the parent, while
            // adding the view is left to the next line.
            val root = inflater.inflate(R.layout.item_calendar_event, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemCalendarEventBinding = ItemCalendarEventBinding(
            rootView as ConstraintLayout,
            tvEventTitle = rootView.findViewById<TextView>(R.id.tvEventTitle) ?: missing(rootView, R.id.tvEventTitle),
            clEvent = rootView.findViewById<ConstraintLayout>(R.id.clEvent) ?: missing(rootView, R.id.clEvent),
            eventBackground = rootView.findViewById<View>(R.id.eventBackground) ?: missing(rootView, R.id.eventBackground),
        )

        /**
         * Returns Nothing, so it can follow ?: and the fields stay non-null. The message names the
         * resource of the absent id.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
