package cache.lib

import android.content.Context
import android.os.Handler
import android.os.Looper
import cache.GetCallback
import cache.PutCallback
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Replacement for the Reservoir disk cache that the app used (the library is not served by
 * the registry): objects are stored as JSON, one file per key, under the app's cache directory,
 * and the least recently written files are dropped when the size limit is passed.
 * Asynchronous calls run on one background thread and report on the main thread.
 */
object Reservoir {

    private val gson = Gson()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var directory: File? = null
    private var maxSize: Long = 0L

    @Synchronized
    fun init(context: Context, size: Long) {
        val dir = File(context.cacheDir, "reservoir")
        if (!dir.exists() && !dir.mkdirs()) throw IOException("Cannot create $dir")
        directory = dir
        maxSize = size
    }

    private fun fileFor(key: String): File {
        val dir = directory ?: throw IllegalStateException("Reservoir is not initialized")
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(dir, digest.joinToString("") { "%02x".format(it) })
    }

    @Synchronized
    fun put(key: String, obj: Any) {
        val json = gson.toJson(obj)
        if (json.length > maxSize) throw IOException("Object is larger than the cache")
        fileFor(key).writeText(json)
        trim()
    }

    @Synchronized
    fun <T> get(key: String, classOfT: Class<T>): T? {
        val file = fileFor(key)
        if (!file.exists()) return null
        return gson.fromJson(file.readText(), classOfT)
    }

    @Synchronized
    fun contains(key: String): Boolean = fileFor(key).exists()

    @Synchronized
    fun delete(key: String) {
        fileFor(key).delete()
    }

    @Synchronized
    fun deleteAll() {
        directory?.listFiles()?.forEach { it.delete() }
    }

    private fun trim() {
        val files = directory?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= maxSize) break
            total -= file.length()
            file.delete()
        }
    }

    fun <T> getAsync(key: String, classOfT: Class<T>, callback: GetCallback) {
        executor.execute {
            try {
                val value = get(key, classOfT)
                mainHandler.post { callback.onSuccess(value) }
            } catch (e: Exception) {
                mainHandler.post { callback.onError(e) }
            }
        }
    }

    fun putAsync(key: String, obj: Any, callback: PutCallback) {
        executor.execute {
            try {
                put(key, obj)
                mainHandler.post { callback.onSuccess() }
            } catch (e: Exception) {
                mainHandler.post { callback.onError(e) }
            }
        }
    }

    fun deleteAll(callback: ReservoirCallback?) {
        executor.execute {
            try {
                deleteAll()
                mainHandler.post { callback?.onSuccess() }
            } catch (e: Exception) {
                mainHandler.post { callback?.onFailure(e) }
            }
        }
    }
}
