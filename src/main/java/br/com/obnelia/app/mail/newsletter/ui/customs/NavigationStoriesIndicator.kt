/*
 * Draws a bar split into segmentCount segments and fills it with one ValueAnimator that runs
 * overall progress from a start fraction to 1 across all segments. Each animation frame sets
 * progress, which is clamped and triggers a redraw. Whenever the filled fraction crosses into a
 * new segment, onSegmentSelected is reported, and reaching 1 reports onAllSegmentsCompleted.
 * Nothing animates until moveToSegment (or next/previous) creates the animator, so pause and
 * resume do nothing before that.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import drawing.SegmentDrawer
import java.lang.ref.WeakReference
import br.com.obnelia.mail.uolhost.R
import belvilin.BelviLinTheme

/**
 * View que sera o indicador de story, com um valueAnimator fazendo o controle dos states
 */
class NavigationStoriesIndicator(
    context: Context,
    set: AttributeSet?
) : View(context, set) {
    /**
     * Overrides the XML or default styling; writing layoutParams.height needs layout params to be
     * set on the view already.
     */
    fun setTheme(theme: BelviLinTheme) {
        activeColor = context.getColor(theme.indicatorEnabledColor)
        inactiveColor = context.getColor(theme.indicatorDisabledColor)
        segmentRadius = theme.indicatorCorner
        segmentSpacing = theme.gapSize
        layoutParams.height = theme.height
    }

    interface SegmentListener {
        fun onSegmentSelected(index: Int)
        fun onAllSegmentsCompleted()
    }

    /**
     * Fallback values, replaced in init by any XML attributes present and later by setTheme.
     */
    private var activeColor: Int = context.getColor(android.R.color.holo_green_light)
    private var inactiveColor: Int = context.getColor(android.R.color.holo_green_dark)
    private var segmentRadius: Float = 10f
    private var segmentSpacing: Float = 10f

    /** Quantidade da divisão de segmentos */
    var segmentCount: Int = 8
        set(value) {
            field = value
            postInvalidate()
        }
    /** Duração em MS do story */
    private var segmentDuration: Long = 1000

    /**
     * Held weakly so the view does not keep the listener alive; callbacks are skipped once it is
     * collected.
     */
    private var segmentListener: WeakReference<SegmentListener?> = WeakReference(null)
    private var progress: Float = 0f
        set(value) {
            val progressValue = when {
                value > 1f -> 1f
                value < 0 -> 0f
                else -> value
            }
            field = progressValue.also { postInvalidate() }
        }
    private var progressAnimator: ValueAnimator? = null
    var currentSegment: Int = 0
        private set

    init {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.NavigationStoriesIndicator)
        try {
            activeColor = typedArray.getColor(R.styleable.NavigationStoriesIndicator_storiesActiveColor, activeColor)
            inactiveColor = typedArray.getColor(R.styleable.NavigationStoriesIndicator_storiesInactiveColor, inactiveColor)
            segmentCount = typedArray.getInt(R.styleable.NavigationStoriesIndicator_storiesSegmentCount, segmentCount)
            segmentSpacing = typedArray.getDimension(R.styleable.NavigationStoriesIndicator_storiesSpacing, segmentSpacing)
            segmentRadius = typedArray.getDimension(R.styleable.NavigationStoriesIndicator_storiesSegmentCorner, segmentRadius)
            // The attribute is read as an Int in milliseconds per segment and widened to Long.
            segmentDuration = typedArray.getInt(R.styleable.NavigationStoriesIndicator_storiesDuration, segmentDuration.toInt()).toLong()
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    private fun createProgressAnimator(progressValue: Float): ValueAnimator {
        return ValueAnimator.ofFloat(progressValue, 1f).apply {
            interpolator = LinearInterpolator()
            // Only the remaining share of the total time is used: with 1000 ms per segment, 8
            // segments and a start of 0.25, this gives 8000 - 2000 = 6000 ms.
            duration = (segmentDuration * segmentCount - progressValue * segmentDuration * segmentCount).toLong()

            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                progress = animatedValue
                // Segment index is the truncated fill, e.g. 8 * 0.3 = 2.4 gives 2.
                val newSegment = (segmentCount * progress).toInt()
                // At full progress only completion is reported, so currentSegment keeps its last
                // value.
                if (progress == 1f) {
                    segmentListener.get()?.onAllSegmentsCompleted()
                } else if (newSegment != currentSegment) {
                    currentSegment = newSegment
                    segmentListener.get()?.onSegmentSelected(currentSegment)
                }
            }
        }
    }

    fun pause() {
        progressAnimator?.pause()
    }

    fun resume() {
        progressAnimator?.resume()
    }

    fun moveToSegment(segment: Int) {
        val segmentIndex = when {
            segment < 0 -> 0
            // Allows segmentCount itself, which starts at progress 1 with a zero-length animation.
            segment > segmentCount -> segmentCount
            else -> segment
        }
        // The old animator is stopped before being replaced, so it no longer drives progress.
        progressAnimator?.cancel()
        progressAnimator?.removeAllListeners()

        // For example, segment 3 of 8 starts at 0.375.
        progress = if(segmentIndex == 0) {
            0f
        } else {
             segmentIndex.toFloat()/segmentCount
        }

        progressAnimator = createProgressAnimator(progress).also { it.start() }
    }

    fun next() {
        // currentSegment only changes inside the update listener, so this steps from the last
        // segment reported there.
        moveToSegment(currentSegment + 1)
    }

    fun previous() {
        moveToSegment(currentSegment - 1)
    }

    /**
     * The full inactive track is drawn first, then the active fill up to progress on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Desenha a faixa inativa completa e, por cima, o progresso atual
        SegmentDrawer.drawSegments(
            canvas,
            1f,
            inactiveColor,
            height,
            segmentCount,
            segmentSpacing,
            segmentRadius
        )
        SegmentDrawer.drawSegments(
            canvas,
            progress,
            activeColor,
            height,
            segmentCount,
            segmentSpacing,
            segmentRadius
        )
    }

    /**
     * Registra o listener
     */
    fun setOnSegmentChanged(listener: SegmentListener?) {
        segmentListener = WeakReference<SegmentListener?>(listener)
    }


}
