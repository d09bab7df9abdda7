/*
 * Reports an invalid session, sending the request type and user as two string parameters.
 */
package analytics2

class InvalidSessionEvent(private val type: String, private val user: String): AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf(
        "request_type" to type,
        "request_user" to user
    )

    override fun getEventName(): String = "invalid_session"
}
