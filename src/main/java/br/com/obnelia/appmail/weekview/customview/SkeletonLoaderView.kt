/*
 * Draws two stacked rounded bars filled with a start-end-start colour gradient and sweeps that
 * gradient across the view. An endless one-second linear ValueAnimator does the sweep, rebuilding
 * the shader on each frame and invalidating. The animator starts when visibility becomes VISIBLE
 * and is cancelled on any other visibility, or from inside its own update once the view is
 * detached.
 */
package br.com.obnelia.appmail.weekview.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import res.ThemeColors

class SkeletonLoaderView(
    context: Context,
    attributeSet: AttributeSet,
) : View(context, attributeSet) {
    private val paint = Paint()

    private val startColor = ContextCompat.getColor(context, ThemeColors.skeletonStart)
    private val endColor = ContextCompat.getColor(context, ThemeColors.skeletonEnd)
    private val gradientColors = intArrayOf(startColor, endColor, startColor)
    private var animator: ValueAnimator? = null

    init {
        // Width and height are still 0 during construction, so this shader only lasts until the
        // first animation frame replaces it.
        paint.shader = createGradient(0F, width.toFloat())
        paint.isAntiAlias = true
        animator = createAnimator()
    }

    private fun createAnimator(): ValueAnimator =
        ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                if (!isAttachedToWindow) {
                    animator?.cancel()
                } else {
                    val progress = animation.animatedValue as Float
                    updateShader(width.toFloat(), progress)
                    invalidate()
                }
            }
        }


    /**
     * The gradient runs diagonally from (start, 0) to (start + span, height). CLAMP extends the
     * outer start colour beyond both ends.
     */
    private fun createGradient(start: Float, span: Float) = LinearGradient(
        start,
        0f,
        start + span,
        height.toFloat(),
        gradientColors,
        floatArrayOf(0f, 0.5f, 1f),
        Shader.TileMode.CLAMP,
    )

    private fun updateShader(width: Float, progress: Float) {
        val shaderWidth = width

        paint.shader = createGradient(
            start = progress * width,
            span = shaderWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each bar is half the height minus 8. For a height of 100 the bars cover 0..42 and
        // 50..92.
        val rectHeight = (height.toFloat() / 2F) - 8
        val cornerRadius = 6f
        val spacing = 8f
        canvas.drawRoundRect(
            0f, 0f, width.toFloat(), rectHeight, cornerRadius, cornerRadius, paint
        )
        canvas.drawRoundRect(
            0f,
            rectHeight + spacing,
            width.toFloat(),
            (rectHeight * 2) + spacing,
            cornerRadius,
            cornerRadius,
            paint
        )
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            animator?.start()
        } else {
            animator?.cancel()
        }
    }
}
