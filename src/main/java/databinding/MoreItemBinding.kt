/*
 * Wraps item_more. inflate builds the layout detached, adds it to parent when attachToParent is
 * true and calls bind. bind casts the root to LinearLayout and requires the moreText view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.obnelia.mail.uolhost.R

/** Binds item_more. */
class MoreItemBinding private constructor(
    val root: LinearLayout,
    val moreText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MoreItemBinding {
            val root = inflater.inflate(R.layout.item_more, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing moreText throws here, at bind time, so code holding the binding never sees a
         * null field.
         */
        @JvmStatic
        fun bind(rootView: View): MoreItemBinding = MoreItemBinding(
            rootView as LinearLayout,
            moreText = rootView.findViewById<TextView>(R.id.moreText) ?: missing(rootView, R.id.moreText),
        )

        /**
         * Returning Nothing lets the elvis in bind type as a non-null TextView. The message names
         * the id, resolved through the root's resources.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
