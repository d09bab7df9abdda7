/*
 * Describes an ad failure as an ad_error event with no parameters.
 */
package analytics2

class AdErrorEvent: AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf()

    override fun getEventName(): String = "ad_error"
}
