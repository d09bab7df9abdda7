/*
 * Models a mail account identified by its email, with Gson field names for JSON. Equality and hash
 * use only the email, and the avatar colour and initial letter are derived from it.
 */
package br.com.obnelia.appmail.model

import app.login.AccountManager
import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Account(
    val email: String,
    @SerializedName("display_name") var displayName: String,
    @SerializedName("internal_email")
    val internalEmail: String?
) : Serializable {

    constructor(email: String, displayName: String) : this(
        email,
        displayName,
        AccountManager.getInternalEmail(email)
    )

    /**
     * Display name and internal email are ignored, so two accounts with the same email are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Account && other.email == email
    }

    override fun hashCode(): Int {
        return email.hashCode()
    }

    fun asPerson() = Person(email, displayName)

    val color: Int
        get() {
            // The hue is the sum of the email's character codes modulo 360, so "ab" gives
            // 97+98=195.
            val sum = sumHashForHue(email)
            val hsv = floatArrayOf(sum, 0.6f, 0.75f)
            return Color.HSVToColor(hsv)
        }

    val letter: String
        get() = if (email.isEmpty()) {
            ""
        } else email[0].uppercaseChar().toString()

    private fun sumHashForHue(email: String): Float {
        var sum = 0
        for (element in email) {
            sum += element.code
        }
        val mod = 360
        return sum.rem(mod).toFloat()
    }
}
