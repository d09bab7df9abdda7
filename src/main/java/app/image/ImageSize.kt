package app.image

import android.graphics.Bitmap

/**
 * Scales an image down to fit within maxWidth x maxHeight, keeping its proportions; smaller
 * images are left as they are.
 */
class ImageSize(private val maxWidth: Int, private val maxHeight: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val scale = minOf(maxWidth.toFloat() / source.width, maxHeight.toFloat() / source.height)
        if (scale >= 1f) return source
        val width = (source.width * scale).toInt().coerceAtLeast(1)
        val height = (source.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(source, width, height, true)
    }

    override fun key() = "size:${maxWidth}x$maxHeight"
}
