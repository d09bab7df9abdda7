/*
 * Wraps the root LinearLayout of item_more_events. inflate inflates it, adds it to parent on
 * request and passes it to bind, which only casts it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import br.com.obnelia.mail.uolhost.R

/** Binds item_more_events. */
class MoreEventsBinding private constructor(
    val root: LinearLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MoreEventsBinding {
            // Inflating detached returns the layout root itself, not parent, and bind needs the
            // root.
            val root = inflater.inflate(R.layout.item_more_events, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): MoreEventsBinding = MoreEventsBinding(
            rootView as LinearLayout
        )
    }
}
