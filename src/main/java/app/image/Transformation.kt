package app.image

import android.graphics.Bitmap

/**
 * A step applied to a decoded image before it is shown. [key] tells transformed copies apart in
 * the memory cache.
 */
interface Transformation {
    fun transform(source: Bitmap): Bitmap

    fun key(): String
}
