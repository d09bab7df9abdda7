/*
 * Reports a request with its type and user as parameters, and a null user is sent as unknown.
 */
package analytics2

class RequestEvent(private val type: String, private val user: String?): AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf(
        "request_type" to type,
        "request_user" to (user ?: "unknown")
    )

    override fun getEventName(): String = "request"
}
