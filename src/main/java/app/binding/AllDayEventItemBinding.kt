package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.mail.uolhost.R

/** Binds calendar_cell_error. */
class AllDayEventItemBinding private constructor(
    val root: ConstraintLayout,
    val containerLayout: LinearLayout,
    val retryButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AllDayEventItemBinding {
            val root = inflater.inflate(R.layout.calendar_cell_error, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AllDayEventItemBinding = AllDayEventItemBinding(
            rootView as ConstraintLayout,
            containerLayout = rootView.findViewById<LinearLayout>(R.id.containerLayout) ?: missing(rootView, R.id.containerLayout),
            retryButton = rootView.findViewById<Button>(R.id.retryButton) ?: missing(rootView, R.id.retryButton),
        )

        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
