/*
 * Holds the list-row fields of a message, reading a null to list as empty and formatting dates
 * through a fresh DateFormat on each call.
 */
package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.helper.DateFormat
import java.util.Comparator
import com.google.gson.annotations.SerializedName

open class MailPreview constructor(
        override val uid: Int,
        override val sender: Person,
        @SerializedName("to")
        private val _to: List<Person>?,
        val subject: String,
        @SerializedName("has_attachment")
        val hasAttachment: Boolean,
        @SerializedName("has_calendar")
        val hasCalendar: Boolean,
        @SerializedName("has_priority")
        val hasPriority: Boolean,
        var starred: Boolean,
        var read: Boolean,
        val date: String,
        val answered: Boolean,
        val forwarded: Boolean,
        val snippet: String?
) : Comparator<MailPreview>, MailAccess {

    /**
     * Blank or whitespace-only subjects get the fixed placeholder.
     */
    fun getDisplaySubject() = if (subject.isBlank()) {
        "(sem assunto)"
    } else {
        subject
    }

    fun getFullDate() = DateFormat().getFullDate(date)

    /**
     * Sums the email hash, the folder name hash and uid; Int addition wraps on overflow.
     */
    fun getHashId(email: String, folder: Folder): Int {
        return email.hashCode() + folder.folderName.hashCode() + uid
    }

    fun getShortDate() = DateFormat().getShortDate(date)

    val to: List<Person> get() = _to ?: emptyList()

    /**
     * Orders by uid ascending and ignores the receiving instance, so any preview can serve as the
     * comparator.
     */
    override fun compare(o1: MailPreview, o2: MailPreview): Int {
        return o1.uid.compareTo(o2.uid)
    }

}
