/*
 * Represents a mail participant whose identity is its email alone: equality, hash and toString
 * ignore the name.
 */
package br.com.obnelia.appmail.model

import app.util.colorForString
import app.util.sectionLetter
import java.io.Serializable

class Person(val email: String, val name: String? = null) : Serializable {

    fun getColor() = getDisplayName().colorForString()

    /**
     * Falls back to the email when name is null or empty, so getColor then also derives from the
     * email.
     */
    fun getDisplayName() = if (name.isNullOrEmpty()) {
        email
    } else {
        name
    }

    fun getFirstChar(): String {
        return StringBuilder()
                .append(name ?: "")
                .append(email)
                .toString()
                .sectionLetter()
    }

    override fun hashCode(): Int {
        return email.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Person) {
            email == other.email
        } else {
            false
        }
    }

    override fun toString(): String {
        return email
    }
}
