/*
 * Wraps the Reservoir disk cache so that errors are logged rather than thrown. The constructor
 * initializes Reservoir with a 30 MB limit. The synchronous get and clearAll catch exceptions, and
 * get returns null when one occurs. The async calls turn Reservoir callbacks into a nullable value
 * or a success flag.
 */
package cache

import android.content.Context
import app.logging.AppLogger
import app.util.ByteUnit
import cache.lib.Reservoir
import cache.lib.ReservoirCallback

class CacheDisk(context: Context) {

    init {
        try {
            val capacidadeMaxima = ByteUnit.MB.bytes * 30L
            Reservoir.init(context, capacidadeMaxima)
        } catch (e: Exception) {
            AppLogger.error("CacheDisk::init", "Not initialize Reservoir", e)
        }
    }

    fun clearAll(callback: ReservoirCallback?) {
        try {
            Reservoir.deleteAll(callback)
        } catch (e: Exception) {
            AppLogger.error("CacheDisk::clearAll", "Clear all", e)
        }

    }

    /**
     * Any exception from Reservoir is logged and becomes null, so callers cannot tell a failed
     * read from a null result.
     */
    operator fun <T> get(key: String, classOfT: Class<T>): T? {
        try {
            return Reservoir.get(key, classOfT)
        } catch (e: Exception) {
            AppLogger.error("CacheDisk::get", "Get object ", e)
        }

        return null
    }

    fun <T> getAsync(key: String, classOfT: Class<T>, function: ((T?) -> Unit)?) {
        Reservoir.getAsync(key, classOfT, object : GetCallback {
            // The error path passes null to the callback, the same as a failed get.
            override fun onError(e: Exception?) {
                AppLogger.debug("CacheDisk::getAsync", "callback", e)
                function?.invoke(null)
            }

            // Generics are erased, so a stored object of another type is not caught here; it fails
            // later, where the caller uses it.
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(o: Any?) {
                function?.invoke(o as T?)
            }
        })
    }

    /**
     * The callback is optional; it receives true on success and false on error.
     */
    fun putAsync(key: String, obj: Any, function: ((Boolean) -> Unit)? = null) {

        Reservoir.putAsync(key, obj, object : PutCallback {
            override fun onError(e: Exception?) {
                AppLogger.debug("CacheDisk::putAsync", "callback", e)
                function?.invoke(false)
            }

            override fun onSuccess() {
                function?.invoke(true)
            }
        })
    }
}
