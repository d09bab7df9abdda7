/*
 * Builds the add cell in code: a centered "+" TextView inside a FrameLayout, sized in dp converted
 * to pixels.
 */
package channelbinding

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The "add" button that opens the channel list, first in the channel strip. Built in code.
 */
class AddChannelBinding private constructor(val root: FrameLayout, val txtAdd: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater): AddChannelBinding {
            val context = inflater.context
            val density = context.resources.displayMetrics.density
            val text = TextView(context).apply {
                text = "+"
                // This textSize setter takes scaled pixels, so 28 means 28 sp.
                textSize = 28f
                gravity = Gravity.CENTER
            }
            // Converts 56 dp to pixels; at density 2.0 the square is 112 px per side.
            val size = (56 * density).toInt()
            val root = FrameLayout(context).apply {
                addView(text, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            }
            return AddChannelBinding(root, text)
        }
    }
}
