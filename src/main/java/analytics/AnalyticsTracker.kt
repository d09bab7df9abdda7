package analytics

import android.content.Context
import app.launcher.HostMode
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import params.ParamsBuilder

/**
 * Tracks analytics events and screen views with Firebase Analytics.
 *
 * @param context Android context.
 */
class AnalyticsTracker(context: Context) {
    /** Remote config flag that enables event tracking; defaults to true. */
    private val clouderaEventEnabledLazy = lazy {
        // Read once per tracker, on the first tracked event; later remote config changes don't
        // affect this instance.
        remoteConfigValue("metrics_google_analytics_event_enabled", true)
    }

    /** Remote config flag that enables screen view tracking; defaults to true. */
    private val clouderaScreenViewEnabledLazy = lazy {
        // Read once per tracker, on the first screen view, then cached like the event flag.
        remoteConfigValue("metrics_google_analytics_screen_view_enabled", true)
    }

    /** Firebase Analytics instance. */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Enables analytics collection.
     */
    init {
        // Runs on every construction, so each new tracker re-enables collection.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    /**
     * App name for the current host mode, sent as the screen view subproperty.
     */
    private val appName: String
        get() = when (AppMail.config.hostType) {
            // A getter, so the host mode is read again on every screen view.
            HostMode.UOL -> "APP Orbit - Mail"
            HostMode.HOST -> "APP Orbit Host - Mail"
            else -> "APP Nimbus - Mail"
        }

    /**
     * Check if should track the event using remote config
     */
    private fun isEventEnabled(): Boolean = clouderaEventEnabledLazy.value

    /**
     * Check if should track the screen using remote config
     */
    private fun isScreenViewEnabled(): Boolean = clouderaScreenViewEnabledLazy.value

    /**
     * Tracks an event with various parameters.
     *
     * @param screen Screen name where the event occurred.
     * @param action Event action.
     * @param category Type of user action triggering the event.
     * @param keyValuePair Optional dimension key-value pair for tracking specific dimensions.
     */
    fun trackEvent(
        screen: ScreenName,
        action: String,
        category: UserActionType = UserActionType.ACAO_USUARIO,
        keyValuePair: KeyValuePair? = null
    ) {
        if (isEventEnabled()) {
            // Only feeds the debug log; the Firebase event itself doesn't carry this flag.
            val noUserInteraction = category == UserActionType.ACAO_NAO_USUARIO

            firebaseAnalytics.logEvent(
                action,
                ParamsBuilder().apply {
                    param("item_category", category.value)
                    param("screen_name", screen.toString())
                    // The optional dimension goes in after the two fixed parameters.
                    keyValuePair?.let { param(it.key, it.value) }
                }.build()
            )

            AppLogger.debug(
                    "FA_EVENT",
                    "Track event with [$category], action [$action] and user interaction [${!noUserInteraction}]"
                )
        }
    }

    /**
     * Tracks the viewing of a screen with associated dimensions.
     *
     * @param screen Screen name.
     * @param dimensions Dimensions associated with the screen view.
     */
    fun trackScreen(
        screen: ScreenName,
        dimensions: Map<String, String>
    ) {
        if (isScreenViewEnabled()) {
            firebaseAnalytics.logEvent(
                "screen_view",
                ParamsBuilder().apply {
                    param("screen_name", screen.toString())
                    param("subproperty_name", appName)
                    // Dimensions come after screen_name and subproperty_name. An empty map sends
                    // only those two.
                    dimensions.forEach {
                        param(it.key, it.value)
                    }
                }.build()
            )

            AppLogger.debug("FA_SCREEN_VIEW", "Track screen [$screen]")
        }
    }
}

/**
 * Tracks an event through the app's tracker, [AppMail.metrics].
 */
fun trackEvent(
    screen: ScreenName,
    action: String,
    category: UserActionType = UserActionType.ACAO_USUARIO
) = AppMail.metrics.trackEvent(screen, action, category)

/**
 * Reads the remote config value of type [T] for [key]; falls back to [default]
 * when the key is absent or the value can't be converted.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> remoteConfigValue(key: String, default: T): T {
    AppMail.configFirebaseManager
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    // getKeysByPrefix also matches longer keys that start with [key], so the exact key is checked.
    // An absent key returns [default] instead of the library's static value.
    if (!remoteConfig.getKeysByPrefix(key).contains(key)) return default
    val value = remoteConfig.getValue(key)
    // Conversion failures are logged and give null, and unsupported types give null as well.
    // Either way the result falls back to [default] below.
    val result: T? = when (T::class) {
        Boolean::class -> try {
            value.asBoolean() as T
        } catch (e: IllegalArgumentException) {
            AppLogger.error("GET_CONFIG", "don't convert value -> boolean", e)
            null
        }
        String::class -> value.asString() as? T
        Int::class, Long::class -> try {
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
        JSONObject::class -> {
            // The value is read as a string and parsed here, so malformed JSON is logged and gives
            // null.
            val json = value.asString()
            try {
                JSONObject(json) as? T
            } catch (e: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json", e)
                null
            }
        }
        JSONArray::class -> {
            val json = value.asString()
            try {
                JSONArray(json) as? T
            } catch (e: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
        }
        else -> null
    }
    return result ?: default
}
