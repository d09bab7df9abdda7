/*
 * Each load method returns a Request holding a source string and a function that opens its stream,
 * and into ends the chain. into builds a cache key from the source and the transformation keys and
 * answers a hit at once. Otherwise it decodes and transforms on the pool and posts the result to
 * the main thread, where the per-view map of latest keys decides whether it is shown.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads images from files, content URIs and web addresses into ImageViews off the main thread,
 * keeping decoded bitmaps in a memory cache. A request shows its placeholder until the image
 * arrives and reports the outcome to an optional callback.
 */
class ImageLoader private constructor() {

    /**
     * Two worker threads, so at most two images decode at the same time.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Weak keys let a discarded ImageView drop out of the map.
     */
    private val pending = WeakHashMap<ImageView, String>()
    private val cache = object : LruCache<String, Bitmap>(CACHE_BYTES) {
        // Size is counted in bytes against the 8 MiB limit; a 1000x1000 ARGB_8888 bitmap counts
        // 4,000,000, about half.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    fun load(uri: Uri) = Request(uri.toString()) {
        AppMail.context.contentResolver.openInputStream(uri)
    }

    fun load(file: File) = loadFile(file)

    fun loadFile(file: File) = Request(file.absolutePath) { file.inputStream() }

    fun loadUrl(url: String) = Request(url) { URL(url).openStream() }

    /**
     * Forgets every cached copy of the file, so the next load reads it again.
     */
    fun removeFile(file: File) {
        val path = file.absolutePath
        // Iterates a snapshot copy, so entries can be removed while filtering; the "|" suffix also
        // catches transformed copies.
        cache.snapshot().keys.filter { it == path || it.startsWith("$path|") }.forEach { cache.remove(it) }
    }

    inner class Request(private val source: String, private val open: () -> InputStream?) {
        private val transformations = mutableListOf<Transformation>()
        private var placeholderRes = 0
        private var widthRes = 0
        private var heightRes = 0

        fun transform(list: List<Transformation>) = apply { transformations.addAll(list) }

        fun placeholder(@DrawableRes res: Int) = apply { placeholderRes = res }

        fun resize(@DimenRes width: Int, @DimenRes height: Int) = apply {
            widthRes = width
            heightRes = height
        }

        fun intoWithCallback(view: ImageView, callback: (Boolean) -> Unit) = into(view, callback)

        fun into(view: ImageView, callback: ((Boolean) -> Unit)? = null) {
            val steps = transformations.toList()
            // Resizing applies only when both dimensions were set, and it always runs after the
            // other steps.
            val all = if (widthRes != 0 && heightRes != 0) {
                steps + ImageSize(
                    view.resources.getDimensionPixelSize(widthRes),
                    view.resources.getDimensionPixelSize(heightRes)
                )
            } else {
                steps
            }
            // For example, source /a.png with a 100x80 resize gives the key /a.png|size:100x80;
            // the bare source is used when there are no steps.
            val key = if (all.isEmpty()) source else source + "|" + all.joinToString(",") { it.key() }
            cache.get(key)?.let {
                // Recording the hit stops an older request for this view, still decoding, from
                // replacing this image.
                synchronized(pending) { pending[view] = key }
                view.setImageBitmap(it)
                callback?.invoke(true)
                return
            }
            if (placeholderRes != 0) view.setImageResource(placeholderRes)
            // The view remembers the last request, so a recycled view only shows its latest image.
            synchronized(pending) { pending[view] = key }
            executor.execute {
                val bitmap = try {
                    open()?.use { BitmapFactory.decodeStream(it) }?.let { decoded ->
                        all.fold(decoded) { image, step -> step.transform(image) }
                    }
                } catch (e: Exception) {
                    AppLogger.debug("ImageLoader", "can't load $source", e)
                    null
                }
                mainHandler.post {
                    // A result is cached even if the view has moved on; only the view's latest
                    // request shows it and calls back, so a superseded request's callback never
                    // runs.
                    if (bitmap != null) cache.put(key, bitmap)
                    if (synchronized(pending) { pending[view] } == key) {
                        if (bitmap != null) view.setImageBitmap(bitmap)
                        callback?.invoke(bitmap != null)
                    }
                }
            }
        }
    }

    companion object {
        private const val CACHE_BYTES = 8 * 1024 * 1024

        val instance: ImageLoader by lazy { ImageLoader() }
    }
}
