package app.crop

import android.graphics.Bitmap
import app.image.Transformation

/**
 * Cuts the largest part of the image with the given width:height proportion, placed by the
 * horizontal and vertical alignment. ImageCrop(1f, 0.4f, CENTER, TOP) keeps a centred strip
 * 2.5 times as wide as it is high, from the top of the image.
 */
class ImageCrop(
    private val widthRatio: Float,
    private val heightRatio: Float,
    private val horizontal: Horizontal,
    private val vertical: Vertical
) : Transformation {

    enum class Horizontal { LEFT, CENTER, RIGHT }

    enum class Vertical { TOP, CENTER, BOTTOM }

    override fun transform(source: Bitmap): Bitmap {
        val proportion = heightRatio / widthRatio
        var width = source.width
        var height = (width * proportion).toInt()
        if (height > source.height) {
            height = source.height
            width = (height / proportion).toInt()
        }
        width = width.coerceIn(1, source.width)
        height = height.coerceIn(1, source.height)
        if (width == source.width && height == source.height) return source
        val x = when (horizontal) {
            Horizontal.LEFT -> 0
            Horizontal.CENTER -> (source.width - width) / 2
            Horizontal.RIGHT -> source.width - width
        }
        val y = when (vertical) {
            Vertical.TOP -> 0
            Vertical.CENTER -> (source.height - height) / 2
            Vertical.BOTTOM -> source.height - height
        }
        return Bitmap.createBitmap(source, x, y, width, height)
    }

    override fun key() = "crop:$widthRatio:$heightRatio:$horizontal:$vertical"
}
