/*
 * Wraps calendar_all_day_header, a LinearLayout holding a title TextView. inflate inflates the
 * layout and defers to bind, which casts the root and looks up the title.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.obnelia.mail.uolhost.R

/** Binds calendar_all_day_header. */
class AllDayHeaderBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AllDayHeaderBinding {
            // Inflated detached, then added only when attachToParent is true and a parent exists.
            val root = inflater.inflate(R.layout.calendar_all_day_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AllDayHeaderBinding = AllDayHeaderBinding(
            rootView as LinearLayout,
            title = rootView.findViewById<TextView>(R.id.title) ?: missing(rootView, R.id.title),
        )

        /**
         * Throws when the title is absent, naming its resource, so title is never null.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
