/*
 * Turns any TrackingEvent into a Firebase Analytics event through one shared instance. trackEvent
 * copies the event's mapping into a Bundle, normalizing each key. sendEvent then logs the Bundle
 * under the normalized event name.
 */
package analytics2

import android.content.Context
import android.os.Bundle
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale

class AnalyticsTracker private constructor(context: Context) {
    interface TrackingEvent {
        fun getEventName(): String
        fun mapping(): Map<String, String>
    }

    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private fun sendEvent(name: String, bundle: Bundle) {
        AppLogger.debug("FIREBASE_ANALYTICS", "event: $name bundle: $bundle")
        this.firebase.logEvent(normalizeName(name), bundle)
    }

    // Lowercases with the default locale and turns spaces into underscores
    private fun normalizeName(s: String): String = s.lowercase(Locale.getDefault())
        .replace(" ", "_")

    fun trackEvent(event: TrackingEvent) {
        val bundle = Bundle()
        // Keys are normalized but values pass through unchanged, so a key "Request Type" is stored
        // as request_type.
        event.mapping().forEach { entry ->
            bundle.putString(normalizeName(entry.key), entry.value)
        }
        sendEvent(event.getEventName(), bundle)
    }

    companion object {
        /**
         * Built once, when the companion is first used, so AppMail.context must be ready by then.
         */
        @JvmStatic
        val instance = AnalyticsTracker(AppMail.context)
    }
}
