/*
 * Builds the header map sent with each request. Every map carries client id, app version, device
 * and device uid from AppMail.config; when a session is needed it also carries the account token.
 * The stored session cookie headers are added only when needFillSESS decides enough hours have
 * passed since the last token update, with the interval read from Firebase Remote Config.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import app.login.AccountManager
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

object UOHeaderHelper {

    private const val X_CLIENT_ID = "X-Client-ID"
    private const val X_APP_VERSION = "X-App-Version"
    private const val X_DEVICE = "X-Device"
    private const val X_DEVICE_UID = "X-Device-UID"
    private const val X_TOKEN = "X-Token"
    private const val X_SESS = "x-sess"
    private const val X_DNA = "x-dna"
    private const val X_USER_AGENT = "x-user-agent"

    /**
     * Copies the stored login cookies for the account into the three session headers; if none are
     * stored, the map is left without them.
     */
    private fun fillSESS(email: String, headers: MutableMap<String, String>) {
        val data = AccountManager.getLoginCookies(email)
        if (data != null) {
            headers[X_SESS] = data.sess
            headers[X_DNA] = data.dna
            headers[X_USER_AGENT] = data.userAgent
        }
    }

    // Session cookies are sent again once the configured number of hours has passed since the token update
    private fun needFillSESS(email: String): Boolean {
        val updatedAt = AccountManager.getTokenUpdatedAt(email)

        // A non-positive update time is treated as no recorded update, so cookies are sent.
        if (updatedAt <= 0) {
            return true
        }

        AppMail.configFirebaseManager
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // A missing key or a failed conversion falls back to 0 hours, which sends cookies on every
        // call, while a negative value stops them being sent. Example: with 6 hours configured and
        // the token updated 7 hours ago, 7h is at least 6h, so cookies are sent; at 5 hours ago
        // they are not.
        return when(val h = firebaseRemoteConfig.getKeysByPrefix("constants_hour_to_pass_cookies").takeIf {
            it.contains("constants_hour_to_pass_cookies")
        }?.let {
            firebaseRemoteConfig.getValue("constants_hour_to_pass_cookies").let { data ->
                when (Long::class) {
                    Boolean::class -> try {
                        data.asBoolean() as? Long
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> boolean", ex)
                        null
                    }
                    String::class -> data.asString() as? Long
                    Int::class, Long::class -> try {
                        data.asLong()
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> long", ex)
                        null
                    }
                    Float::class, Double::class -> try {
                        data.asDouble() as? Long
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> double", ex)
                        null
                    }
                    JSONObject::class -> try {
                        JSONObject(data.asString()) as? Long
                    } catch (ex: JSONException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json", ex)
                        null
                    }
                    JSONArray::class -> try {
                        JSONArray(data.asString()) as? Long
                    } catch (ex: JSONException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json array", ex)
                        null
                    }
                    else -> null
                }
            }
        } ?: 0L) {
            in Long.MIN_VALUE until 0 -> false
            else -> (Date().time - updatedAt) >= TimeUnit.HOURS.toMillis(h)
        }
    }

    /**
     * Returns a new map on each call, so the caller may add to it without touching other requests'
     * headers.
     */
    fun getHeaders(needSession: Boolean, email: String): MutableMap<String, String> {
        return AppMail.config.let {
            mutableMapOf(
                X_CLIENT_ID to it.platform,
                X_APP_VERSION to it.appVersion,
                X_DEVICE to it.device,
                X_DEVICE_UID to it.androidId
            ).apply {
                if (needSession) {
                    this[X_TOKEN] = AccountManager.getToken(email)
                    if (needFillSESS(email)) {
                        fillSESS(email, this)
                    }
                }
            }
        }
    }
}
