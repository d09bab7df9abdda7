/*
 * Represents a full message: the MailPreview list fields plus body, MIME type, cc, bcc,
 * attachments and calendar data, with lists that are null in JSON exposed as empty lists. Body
 * rendering is delegated to HtmlManager.instance, which prepares it either for display or for
 * writing.
 */
package br.com.obnelia.appmail.model

import app.util.ByteUnit
import app.util.removePrefix
import br.com.obnelia.appmail.manager.html.HtmlManager
import com.google.gson.annotations.SerializedName

class Mail constructor(
        uid: Int,
        sender: Person,
        to: List<Person>?,
        subject: String,
        hasAttachment: Boolean,
        hasCalendar: Boolean = false,
        hasPriority: Boolean,
        starred: Boolean,
        read: Boolean,
        date: String,
        answered: Boolean,
        forwarded: Boolean,
        var body: String,
        @SerializedName("mime_type")
        val mimeType: String,
        @SerializedName("cc")
        private val _cc: List<Person>?,
        @SerializedName("bcc")
        private val _bcc: List<Person>?,
        @SerializedName("attachments")
        private val _attachments: List<Attachment>?,
        val calendar: CalendarEvent?,
        snippet: String?
) : MailPreview(uid, sender, to, subject, hasAttachment, hasCalendar, hasPriority, starred, read, date, answered, forwarded, snippet) {

    /**
     * Delegates file removal to each attachment; with no attachments it does nothing.
     */
    fun deleteAllAttachmentFiles() {
        attachments.forEach {
            it.deleteFile()
        }
    }

    val attachments: List<Attachment> get() = _attachments ?: emptyList()

    val bcc: List<Person> get() = _bcc ?: emptyList()

    val cc: List<Person> get() = _cc ?: emptyList()

    /**
     * Joins the emails with ", " and no trailing separator, e.g. [a, b] gives "a, b"; an empty
     * list gives "".
     */
    private fun getArrayStringPerson(list: List<Person>): String {
        var address = ""
        if (list.isNotEmpty()) {
            val last = list.last()
            list.forEach { address += "${it.email}${if (it == last) "" else ", "}" }
        }
        return address
    }

    /**
     * Hands HtmlManager the header fields (subject, sender, to, cc, full date) with body and
     * mimeType; bcc is not included.
     */
    fun getBodyToWrite(): String {
        return HtmlManager.instance.prepareHtmlToWrite(
                subject,
                sender.email,
                getArrayStringPerson(to),
                getArrayStringPerson(cc),
                getFullDate(),
                body,
                mimeType
        )
    }

    fun getBodyWithMetaViewport(removeBySelector: List<String> = emptyList()): String {
        // Only HTML bodies pass through prepareHtmlToRead; plain text is returned unchanged.
        return if (mimeType == MimeTypeMail.HTML.value) {
            HtmlManager.instance.prepareHtmlToRead(body)
        } else {
            body
        }
    }

    fun getNewsletterMail(removeBySelector: List<String> = emptyList()): String {
        // Applies the selector list whatever the mimeType.
        return HtmlManager.instance.prepareNewsletter(body, removeBySelector)
    }

    // Strips forward and reply prefixes from the subject
    fun getSubjectClean(): String {
        var clean = subject.trim()
        // Repeats until a pass changes nothing so stacked prefixes all go: "re: fw: Plan" loses
        // "re:" in the first pass and "fw:" in the second.
        do {
            val before = clean
            clean = clean
                    .removePrefix("enc:", true)
                    .removePrefix("fw:", true)
                    .removePrefix("fwd:", true)
                    .removePrefix("re:", true)
                    .removePrefix("res:", true)
                    .trim()
        } while (clean != before)
        return clean
    }

    companion object {
        const val MAX_MB = 14
        /**
         * Both limits are multiples of ByteUnit.MB.bytes: 14 and 5 times that value.
         */
        val MAX_BYTES: Long = MAX_MB * ByteUnit.MB.bytes
        val MAX_BODY_LENGTH: Long = ByteUnit.MB.bytes * 5
        const val MAX_COUNT_RECIPIENTS = 50
    }

}
