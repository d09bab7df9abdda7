package app.mail.send

import app.json.JsonName
import java.io.Serializable

/**
 * The JsonName annotation puts sendType under send_type. The other fields keep their property
 * names.
 */
data class ReferenceMapping constructor(
    val email: String,
    val folder: String,
    val uid: Int,
    @field:JsonName("send_type") val sendType: String
) : Serializable
