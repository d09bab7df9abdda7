/*
 * Hand-written view binding for the story pager layout. inflate builds the view tree, and bind
 * looks up the indicator and the ViewPager2 by id, failing at once if either is missing.
 */
package app.stories.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.app.mail.newsletter.ui.customs.NavigationStoriesIndicator
import br.com.obnelia.mail.uolhost.R

/** Binds fragment_story_pager. */
class StoryPagerBinding private constructor(
    val root: ConstraintLayout,
    val indicator: NavigationStoriesIndicator,
    val viewPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): StoryPagerBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StoryPagerBinding {
            // Inflated with attachToRoot false so the parent still supplies the layout params.
            // Attaching happens through addView only when asked, and is skipped when parent is
            // null.
            val root = inflater.inflate(R.layout.fragment_story_pager, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): StoryPagerBinding = StoryPagerBinding(
            rootView as ConstraintLayout,
            indicator = rootView.findViewById<NavigationStoriesIndicator>(R.id.indicator) ?: missing(rootView, R.id.indicator),
            viewPager = rootView.findViewById<ViewPager2>(R.id.viewPager) ?: missing(rootView, R.id.viewPager),
        )

        private fun missing(rootView: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
