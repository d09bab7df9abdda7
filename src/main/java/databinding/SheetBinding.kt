/*
 * Wraps fragment_content_sheet: a CoordinatorLayout root holding the viewPager ViewPager2. Both
 * inflate overloads end in bind, which casts the root and throws NullPointerException when
 * viewPager is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_content_sheet. */
class SheetBinding private constructor(
    val root: CoordinatorLayout,
    val viewPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SheetBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SheetBinding {
            val root = inflater.inflate(R.layout.fragment_content_sheet, parent, false)
            // When attachToParent is true but parent is null, parent?. skips addView without any
            // error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SheetBinding = SheetBinding(
            rootView as CoordinatorLayout,
            viewPager = rootView.findViewById<ViewPager2>(R.id.viewPager) ?: missing(rootView, R.id.viewPager),
        )

        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
