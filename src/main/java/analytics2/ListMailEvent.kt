/*
 * Signals a list_mail event that carries no parameters.
 */
package analytics2

class ListMailEvent: AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf()

    override fun getEventName(): String = "list_mail"
}
