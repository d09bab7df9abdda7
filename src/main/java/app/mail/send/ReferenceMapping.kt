package app.mail.send

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The SerializedName annotation puts sendType under send_type. The other fields keep their property
 * names.
 */
data class ReferenceMapping constructor(
    val email: String,
    val folder: String,
    val uid: Int,
    @field:SerializedName("send_type") val sendType: String
) : Serializable
