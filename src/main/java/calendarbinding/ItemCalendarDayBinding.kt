/*
 * Wraps the root FrameLayout of item_calendar_day. inflate builds the view and passes it to bind,
 * which only casts it.
 */
package calendarbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import br.com.obnelia.mail.uolhost.R

/** Binds item_calendar_day. */
class ItemCalendarDayBinding private constructor(
    val root: FrameLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemCalendarDayBinding {
            val root = inflater.inflate(R.layout.item_calendar_day, parent, false)
            // The view is inflated detached and added afterwards, so with a null parent
            // attachToParent has no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException when rootView is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): ItemCalendarDayBinding = ItemCalendarDayBinding(
            rootView as FrameLayout
        )
    }
}
