/*
 * Measures how long a two-state setting stays in one state while the app is in the foreground.
 * When that span exceeds a remotely configured threshold, it sends a metrics event. As a lifecycle
 * callback, it restarts the timer when the first activity starts and reports when the last one
 * stops, ignoring configuration changes. updateEnabled and flush also report the span just ended,
 * and every report restarts the timer.
 */
package tracking

import analytics.ScreenName
import analytics.UserActionType
import android.app.Activity
import android.app.Application
import android.os.Bundle
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class EventTracker(
    open var isEnabled: Boolean,
    private val event: Event
) : Application.ActivityLifecycleCallbacks {

    // region Nested Classes

    data class Event(
        val activatedName: String,
        val disabledName: String,
        val configName: String,
        val trackingName: String
    )

    // endregion

    // region Properties

    private var activityCount = 0
    private val timer = ElapsedTimer()
    /**
     * Set on each stop to whether the activity is being recreated for a configuration change.
     * While it is true, the count crossing zero or one neither reports nor restarts, so a rotation
     * does not split the span.
     */
    private var paused = false

    // endregion

    // region Constructor

    init {
        timer.restart()
    }

    // endregion

    // region Private Methods

    private fun reportIfExpired() {
        timer.stop()
        val elapsed = timer.elapsedMillis

        AppMail.configFirebaseManager

        val intervalSecondsConfig = event.configName
        // The config value is in seconds, so a value of 30 gives a threshold of 30000 ms. If the
        // key is missing or not a number, the threshold falls back to 60000 ms.
        val intervalSeconds = when (
            val value: Any? = remoteConfigValue<Long>(intervalSecondsConfig)
        ) {
            is Long -> value.times(1000)
            else -> 60 * 1000L
        }

        // Spans at or below the threshold are dropped, and the timer still restarts below, so
        // short stretches never add up.
        if (elapsed != null && elapsed > intervalSeconds) {
            trackEventTime(elapsed)
        }

        timer.restart()
    }

    // Reads a remote config value only when the key exists, converted to the requested type
    private inline fun <reified T : Any> remoteConfigValue(key: String): T? {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Looking for the exact key among the keys with that prefix makes an unset key return null
        // rather than the library's default value.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val configValue = remoteConfig.getValue(key)
        // Picks the accessor that matches the requested type. A conversion error is logged and
        // gives null, as does any type not listed here.
        return when (T::class) {
            Boolean::class -> try {
                configValue.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }

            String::class -> configValue.asString() as? T

            Int::class, Long::class -> try {
                configValue.asLong() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> long", e)
                null
            }

            Float::class, Double::class -> try {
                configValue.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> double", e)
                null
            }

            JSONObject::class -> {
                val text = configValue.asString()
                try {
                    JSONObject(text) as? T
                } catch (e: JSONException) {
                    AppLogger.warn("GET_CONFIG", "don't convert string -> json", e)
                    null
                }
            }

            JSONArray::class -> {
                val text = configValue.asString()
                try {
                    JSONArray(text) as? T
                } catch (e: JSONException) {
                    AppLogger.warn("GET_CONFIG", "don't convert string -> json array", e)
                    null
                }
            }

            else -> null
        }
    }

    // endregion

    // region Public Methods

    fun updateEnabled(value: Boolean) {
        // Reports before assigning, so trackEventTime names the event after the state that was
        // just timed. Setting the same value again only reassigns it.
        if (isEnabled != value) {
            reportIfExpired()
        }
        isEnabled = value
    }

    open fun trackEventTime(intervalTotal: Long) {
        AppLogger.info(
            "registerEventTime",
            "tracking " + event.trackingName + " event [intervalTotal]: " + intervalTotal
        )
        val action = if (isEnabled) event.activatedName else event.disabledName
        AppMail.metrics.trackEvent(
            ScreenName.NONE,
            action,
            UserActionType.ACAO_USUARIO
        )
    }

    fun flush() {
        reportIfExpired()
    }

    // endregion

    // region Activity Lifecycle Callbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the step from zero to one started activities restarts the timer, which is when the
        // app comes to the foreground.
        activityCount++
        if (activityCount == 1 && !paused) {
            timer.restart()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        paused = activity.isChangingConfigurations
        activityCount--
        if (activityCount == 0 && !paused) {
            reportIfExpired()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    // endregion

}
