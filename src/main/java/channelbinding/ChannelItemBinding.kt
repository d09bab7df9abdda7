/*
 * Creates the item views in code: a vertical LinearLayout with a square image cropped to a circle
 * above a one-line, centered title, padded on all sides. Each size is a dp value multiplied by the
 * screen density.
 */
package channelbinding

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The views of one channel in the channel strip: the round image over the title. Built in
 * code, so the strip needs no layout resource.
 */
class ChannelItemBinding private constructor(
    val root: LinearLayout,
    val imgChannel: ImageView,
    val txtTitle: TextView
) {
    companion object {
        private const val IMAGE_DP = 56

        fun inflate(inflater: LayoutInflater): ChannelItemBinding {
            val context = inflater.context
            val density = context.resources.displayMetrics.density
            // At density 3.0 the image is 168 px square.
            val size = (IMAGE_DP * density).toInt()
            val image = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The oval background supplies the outline, and clipToOutline crops the image to
                // that circle.
                clipToOutline = true
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            }
            val title = TextView(context).apply {
                maxLines = 1
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // 4 dp of padding, for example 8 px at density 2.0.
                val padding = (4 * density).toInt()
                setPadding(padding, padding, padding, padding)
                // The order of addView puts the image above the title.
                addView(image)
                addView(title)
            }
            return ChannelItemBinding(root, image, title)
        }
    }
}
