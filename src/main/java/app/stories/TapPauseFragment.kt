/*
 * Base for story pages that pause the parent story container while a finger is down and resume it
 * on release. A short press also counts as a click. The parent is reached as a StoryNavigator, and
 * every resume of the page reports it as shown.
 */
package app.stories

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

open class TapPauseFragment : BaseFragment() {

    /**
     * Null when the parent fragment does not implement StoryNavigator, and every call through it
     * is then skipped.
     */
    val navigator: StoryNavigator?
        get() = (parentFragment as? StoryNavigator)

    companion object {
        // Compared against MotionEvent event times, which are in milliseconds.
        private const val CLICK_TIME = 300 // max 300 ms
    }

    override fun onResume() {
        super.onResume()
        navigator?.trackShown()
    }

    // Setting the touch listener
    @SuppressLint("ClickableViewAccessibility")
    fun createTouchListener(): View.OnTouchListener {
        val fragment = this
        val wkContext = WeakReference(fragment)
        // Each listener gets its own downTime, shared only between the DOWN and UP events it
        // receives.
        val downTime = Ref.LongRef()

        return object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                return fragment.handleTouch(downTime, wkContext, fragment, v, event)
            }
        }
    }

    private inline fun handleTouch(
        downTime: Ref.LongRef,
        wkContext: WeakReference<TapPauseFragment>,
        fragment: TapPauseFragment,
        view: View,
        event: MotionEvent?
    ): Boolean {

        val pressTime = event?.eventTime
        var result = false

        // A null event has no action, so nothing matches. That case and every other action return
        // false.
        when (event?.action) {
            // Consuming DOWN keeps the rest of the gesture, including UP, coming to this view.
            MotionEvent.ACTION_DOWN -> {
                downTime.element = pressTime!!

                wkContext.get()?.navigator?.pause()
                result = true
            }
            MotionEvent.ACTION_UP -> {
                result = true
                // For example, DOWN at 1000 and UP at 1200 gives 200 < 300, so it is a click. UP
                // at 1500 gives 500, so the hold only paused and resumed the story.
                val duration = pressTime!! - downTime.element

                fragment.navigator?.resume()

                // A short press counts as a click
                if (duration < CLICK_TIME) {
                    view.performClick()
                }
            }
        }

        return result
    }

}
