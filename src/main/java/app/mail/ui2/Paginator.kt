/*
 * Tracks paging through a list whose page size comes once from remote config and whose total item
 * count is supplied by the caller. The current page starts at 1 and advances one step at a time,
 * and hasNextPage compares it against the page count derived from the total. While the total is
 * unknown or zero, there is exactly one page. reset returns to page 1 and forgets the total, so a
 * new total must be set before the page count reflects it.
 */
package app.mail.ui2

import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.ceil

class Paginator {

    /**
     * The clamp turns a configured 0 or negative value into 1, so pageCount never divides by zero.
     */
    val pageSize: Int by lazy {
        getConfig("constants_mail_list_page_size", 50)
            .let { if (it > 0) it else 1 }
    }

    var page: Int = 1
        private set

    private var total: Int? = null

    /**
     * Example: a total of 120 with page size 50 gives 2.4, which rounds up to 3. A total of 0 or
     * null yields 1.
     */
    private val pageCount: Int get() {
        return total?.toFloat()
            ?.div(pageSize.toFloat())
            ?.let { ceil(it).toInt() }
            ?.takeIf { it != 0 }
        ?: 1
    }

    fun hasNextPage(): Boolean = page < pageCount

    /**
     * Advances with no bound check and returns the new page, so only hasNextPage limits it.
     */
    fun nextPage(): Int = ++page

    fun isTotalUnknown(): Boolean {
        return total == null
    }

    fun reset(){
        page = 1
        total = null
    }

    fun setTotal(total: Int?) {
        this.total = total
    }

    // Reads a remote config value of type T, falling back to the default when it is absent or cannot be converted.
    private inline fun <reified T : Any> getConfig(key: String, default: T): T {
        AppMail.configFirebaseManager
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // An absent key returns the default before getValue is reached.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) return default
        val value = remoteConfig.getValue(key)
        val result: T? = when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class -> try {
                // Values outside Int range are truncated by toInt rather than rejected.
                value.asLong().toInt() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Long::class -> try {
                value.asLong() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
        // Unsupported types and failed conversions both end here as null and fall back to the
        // default.
        return result ?: default
    }
}
