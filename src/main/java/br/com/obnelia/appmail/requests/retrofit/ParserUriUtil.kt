/*
 * Replaces a bracketed placeholder in a URL with a string from Firebase Remote Config.
 * parseResource finds the first bracketed segment and prefixes its content with "services_" to
 * form a config key. It reads that key through getConfig and swaps the value in for the whole
 * bracket. If the key is absent, the bracket is removed and nothing takes its place. getConfig
 * converts a config value to the requested class and returns null when conversion fails.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import app.logging.AppLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.reflect.KClass

object ParserUriUtil {
    /**
     * The group is greedy, so on "[a]x[b]" it captures "a]x[b" rather than just "a".
     */
    val URL_PATTERN: Pattern = Pattern.compile("\\[(.+)\\]", Pattern.MULTILINE)
    fun parseResource(url: String, urlPattern: Pattern = URL_PATTERN): String {
        var url = url
        val matcher = urlPattern.matcher(url)
        if (matcher.find())
            if (matcher.groupCount() > 0) {
                var value: String? = null
                val name = "services_" + matcher.group(1)
                AppMail.configFirebaseManager
                val mRemoteConfig = FirebaseRemoteConfig.getInstance()
                // Requires an exact key match; a longer key that only shares the prefix, such as
                // "services_mail2" for "services_mail", is not accepted.
                if (mRemoteConfig.getKeysByPrefix(name).contains(name)) {
                    value = getConfig<String>(mRemoteConfig.getValue(name), String::class)
                }
                // For "[mail]/x" with services_mail set to "h", the result is "h/x"; every
                // occurrence of the matched bracket text is replaced.
                url = url.replace(matcher.group(0) ?: "", if (value != null) value else "", false)
            }
        return url
    }

    /**
     * Reads a remote config value converted to [convertType]; returns null when the conversion fails.
     */
    @SuppressWarnings("unchecked")
    private fun <T : Any> getConfig(
            remoteConfig: FirebaseRemoteConfigValue,
            convertType: KClass<T>): T? {
        var value: T? = null
        when (convertType) {
            Boolean::class -> try {
                value = remoteConfig.asBoolean() as T
            } catch (ex: java.lang.IllegalArgumentException) {
                AppLogger.instance.debug("GET_CONFIG", "don't convert value -> boolean", ex)
            }
            Int::class, Long::class -> try {
                value = remoteConfig.asLong() as T
            } catch (ex: java.lang.IllegalArgumentException) {
                AppLogger.instance.debug("GET_CONFIG", "don't convert value -> long", ex)
            }
            Float::class, Double::class -> try {
                value = remoteConfig.asDouble() as T
            } catch (ex: java.lang.IllegalArgumentException) {
                AppLogger.instance.debug("GET_CONFIG", "don't convert value -> double", ex)
            }
            String::class -> value = remoteConfig.asString() as T

            JSONObject::class -> try {
                value = JSONObject(remoteConfig.asString()) as T
            } catch (ex: JSONException) {
                AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json", ex)
            }

            JSONArray::class -> try {
                value = JSONArray(remoteConfig.asString()) as T
            } catch (ex: JSONException) {
                AppLogger.instance.debug("GET_CONFIG", "don't convert string -> json array", ex)
            }
        }

        // A class not listed in the when branches falls through, so null is returned.
        return value
    }
}
