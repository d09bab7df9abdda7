package app.ui.animation

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

/**
 * Animates a ConstraintLayout's maxHeight between a collapsed height of 1 and an expanded height
 * read from a dimension resource. attach must be called before toggle: it stores the layout, reads
 * the expanded height and starts collapsed. Each toggle flips isExpanded and starts a new
 * ValueAnimator whose updates write maxHeight.
 */
class NavHeightAnimator {

    // Max height applied to the layout while collapsed
    private val collapsedHeight = 1

    /**
     * A weak reference does not keep the layout alive. Once the layout is collected, toggle does
     * nothing.
     */
    private var layoutRef: WeakReference<ConstraintLayout?> = WeakReference(null)
    private var expandedHeight = 0

    var isExpanded: Boolean = false
        private set

    fun attach(constraintLayout: ConstraintLayout){
        layoutRef = WeakReference(constraintLayout)
        // getDimension gives pixels as a float, and toInt drops the fraction.
        expandedHeight = constraintLayout.context.resources.getDimension(R.dimen.calendarNavHeight).toInt()
        constraintLayout.maxHeight = collapsedHeight
    }

    private fun expand(layout: ConstraintLayout) {
        val animator = createHeightAnimator(layout, collapsedHeight, expandedHeight)
        animator.start()
    }

    private fun collapse(layout: ConstraintLayout) {
        val animator = createHeightAnimator(layout, expandedHeight, collapsedHeight)
        animator.start()
    }

    private fun createHeightAnimator(layout: ConstraintLayout, from: Int, to: Int) =
        ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { animator ->
                applyAnimatedHeight(layout, animator)
            }
            interpolator = AccelerateDecelerateInterpolator()
        }

    private fun applyAnimatedHeight(layout: ConstraintLayout, animator: ValueAnimator) {
        // A non-Int animated value falls back to 0.
        val height = (animator.animatedValue as? Int) ?: 0
        layout.maxHeight = height
    }

    fun toggle() {
        // Returns before flipping isExpanded, so the flag is unchanged when the layout is gone.
        val layout = layoutRef.get()?: return
        isExpanded = isExpanded.not()
        // Earlier animators are not cancelled, and each new one starts from a fixed endpoint, not
        // from the current height.
        if(isExpanded) expand(layout) else collapse(layout)
    }
}
