/*
 * Reports a failed request with type and code joined into one parameter; for example, type login
 * and code 401 give login::401.
 */
package analytics2

class RequestErrorEvent(private val type: String, private val code: String): AnalyticsTracker.TrackingEvent {
    override fun mapping(): Map<String, String> = mapOf(
        "request_type_error_code" to "$type::$code"
    )

    override fun getEventName(): String = "request_error"
}
