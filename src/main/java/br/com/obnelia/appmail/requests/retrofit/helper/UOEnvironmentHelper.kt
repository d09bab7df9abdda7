/*
 * Resolves service base URLs from Firebase Remote Config. The environment is fixed to production,
 * so the base URL key becomes services_production_new_host, and the publisher URL comes from
 * publisher_hub_url. A key absent from the fetched config, or one holding a blank value, is logged
 * and returned as an empty or blank string rather than null, so callers get a String in every
 * case.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object UOEnvironmentHelper {

    /**
     * Always true, which makes service resolve to production.
     */
    val isProduction by lazy {
        true
    }

    private val service by lazy {
        if (isProduction) { "production" } else { "development" }
    }

    private fun getUrl(key: String): String {
        AppMail.configFirebaseManager
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // The key counts as present only if it appears among the keys returned for its own prefix;
        // otherwise url stays null.
        val url = if (firebaseRemoteConfig.getKeysByPrefix(key).contains(key)) {
            firebaseRemoteConfig.getValue(key).let { data ->
                when (String::class) {
                    Boolean::class -> try {
                        data.asBoolean() as? String
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> boolean", ex)
                        null
                    }
                    String::class -> data.asString()
                    Int::class, Long::class -> try {
                        data.asLong() as? String
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> long", ex)
                        null
                    }
                    Float::class, Double::class -> try {
                        data.asDouble() as? String
                    } catch (ex: IllegalArgumentException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert value -> double", ex)
                        null
                    }
                    JSONObject::class -> try {
                        JSONObject(data.asString()) as? String
                    } catch (ex: JSONException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json", ex)
                        null
                    }
                    JSONArray::class -> try {
                        JSONArray(data.asString()) as? String
                    } catch (ex: JSONException) {
                        AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json array", ex)
                        null
                    }
                    else -> null
                }
            }
        } else {
            null
        }

        // For a null url the result is an empty string; a blank one is returned unchanged.
        return if(url.isNullOrBlank()) {
            AppLogger.instance.debug("URL", "Not found url request: Service: $service")

            url ?: ""
        } else {
            url
        }
    }

    fun getBaseUrl() = getUrl("services_${service}_new_host")

    fun getPublisherBaseUrl() = getUrl("publisher_hub_url")
}
