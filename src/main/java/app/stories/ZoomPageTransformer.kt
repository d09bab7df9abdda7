/*
 * Scales ViewPager2 pages at positions 0 to 1 to between 0.8 and 1; other positions keep their
 * scale.
 */
package app.stories

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Transform that makes pages scale between 80% to 100%
 */
internal class ZoomPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        if (position in 0.0..1.0) {
            // Position 0.1 gives 0.9; 0.5 gives 0.8.
            view.scaleX = 0.8f.coerceAtLeast(1 - abs(position))
            view.scaleY = 0.8f.coerceAtLeast(1 - abs(position))
        }
    }

    companion object
}
