/*
 * Wraps fragment_month_page, a LinearLayout of six week rows. bind finds each row by id and binds
 * it as a WeekRowBinding, so this binding nests six row bindings.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_month_page. */
class MonthPageBinding private constructor(
    val root: LinearLayout,
    val week1: WeekRowBinding,
    val week2: WeekRowBinding,
    val week3: WeekRowBinding,
    val week4: WeekRowBinding,
    val week5: WeekRowBinding,
    val week6: WeekRowBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MonthPageBinding {
            // Inflated detached; added to a non-null parent only when attachToParent is true.
            val root = inflater.inflate(R.layout.fragment_month_page, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Rows are bound in order from week1 to week6, and the first absent id throws before any
         * later row is looked up. findViewById yields each row's root view, which
         * WeekRowBinding.bind then binds.
         */
        @JvmStatic
        fun bind(rootView: View): MonthPageBinding = MonthPageBinding(
            rootView as LinearLayout,
            week1 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week1) ?: missing(rootView, R.id.week1)),
            week2 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week2) ?: missing(rootView, R.id.week2)),
            week3 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week3) ?: missing(rootView, R.id.week3)),
            week4 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week4) ?: missing(rootView, R.id.week4)),
            week5 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week5) ?: missing(rootView, R.id.week5)),
            week6 = WeekRowBinding.bind(rootView.findViewById<View>(R.id.week6) ?: missing(rootView, R.id.week6)),
        )

        /**
         * Only the row roots are checked here; the views inside a row are left to
         * WeekRowBinding.bind.
         */
        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
