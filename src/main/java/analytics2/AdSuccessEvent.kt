/*
 * Describes a successful ad as an ad_success event with no parameters.
 */
package analytics2

class AdSuccessEvent: AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf()

    override fun getEventName(): String = "ad_success"
}
