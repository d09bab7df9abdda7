/*
 * Holds everything needed to send one message and can be serialized. It is built by
 * MailDraftMapper. Empty recipient and attachment lists are stored as null, so an empty list and a
 * missing one compare equal. equals, hashCode and toString use the nine constructor values but not
 * reference, so two mappings that differ only in reference are equal.
 */
package app.mail.send

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Person
import java.io.Serializable

class MailSendMapping constructor(
    val sender: Person,
    to: List<Person>?,
    cc: List<Person>?,
    bcc: List<Person>?,
    val mimeType: String,
    val subject: String,
    val body: String,
    val hasPriority: Boolean,
    attachments: List<Attachment>?
) : Serializable {

    // Empty lists are stored as null
    val to: List<Person>? = to?.takeIf { it.isNotEmpty() }

    val cc: List<Person>? = cc?.takeIf { it.isNotEmpty() }

    val bcc: List<Person>? = bcc?.takeIf { it.isNotEmpty() }

    val attachments: List<Attachment>? = attachments?.takeIf { it.isNotEmpty() }

    /**
     * Set after construction, and only when the draft has a reference. It is left out of equals
     * and hashCode.
     */
    var reference: ReferenceMapping? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MailSendMapping) return false
        return sender == other.sender &&
            to == other.to &&
            cc == other.cc &&
            bcc == other.bcc &&
            mimeType == other.mimeType &&
            subject == other.subject &&
            body == other.body &&
            hasPriority == other.hasPriority &&
            attachments == other.attachments
    }

    /**
     * Each null list adds 0 to the hash. This matches equals, where empty lists have already
     * become null.
     */
    override fun hashCode(): Int {
        var result = sender.hashCode()
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (cc?.hashCode() ?: 0)
        result = 31 * result + (bcc?.hashCode() ?: 0)
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + hasPriority.hashCode()
        result = 31 * result + (attachments?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the whole body and every recipient, so the text grows with the message.
     */
    override fun toString(): String {
        return "MailSendMapping(sender=$sender, to=$to, cc=$cc, bcc=$bcc, mimeType=$mimeType, " +
            "subject=$subject, body=$body, hasPriority=$hasPriority, attachments=$attachments)"
    }
}
