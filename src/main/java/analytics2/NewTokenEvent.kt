/*
 * Reports a new token for a request, sending its type and user as parameters.
 */
package analytics2

class NewTokenEvent(private val type: String, private val user: String): AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf(
        "request_type" to type,
        "request_user" to user
    )

    override fun getEventName(): String = "new_token"
}
