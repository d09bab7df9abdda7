package app.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import app.image.Transformation

/**
 * Draws the image with rounded corners of the given radius, inset by margin, both in pixels; the
 * corners outside the rounding are transparent.
 */
class RoundedCornersTransform(private val radius: Int, private val margin: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val bounds = RectF(
            margin.toFloat(),
            margin.toFloat(),
            (source.width - margin).toFloat(),
            (source.height - margin).toFloat()
        )
        Canvas(output).drawRoundRect(bounds, radius.toFloat(), radius.toFloat(), paint)
        return output
    }

    override fun key() = "rounded:$radius:$margin"
}
