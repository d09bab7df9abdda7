/*
 * Signals a landscape event that carries no parameters.
 */
package analytics2

class LandscapeEvent: AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf()

    override fun getEventName(): String = "landscape"
}
