/*
 * Turns a stored draft into a MailSendMapping ready to send, or returns null if any step fails. It
 * keeps the draft's attachments except inline ones the body no longer mentions. It then reads each
 * kept file into Base64 text on the attachment, and rewrites inline file links in the body to
 * content-id links. A reply or forward reference is added only when the draft has one.
 */
package app.mail.send

import android.util.Base64
import app.logging.AppLogger
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.model.Attachment
import java.io.File
import kotlin.text.Charsets

class MailDraftMapper {
    companion object Factory {
        /**
         * A draft whose mail is null throws at the `!!`, which the Exception catch turns into
         * null. Running out of memory while reading large files is caught on its own and logged as
         * an error.
         */
        fun toMapping(mailSend: MailDraft): MailSendMapping? {
            return try {
                val mail = mailSend.mail!!
                val reference = mailSend.reference
                var body = mailSend.concatenatedBody

                val attachments = mail.attachments
                val attachmentsCopy = ArrayList<Attachment>()
                var takeIt: Boolean
                for (attachment in attachments) {
                    takeIt = true

                    // Inline attachments are kept only while the body still refers to them
                    if (attachment.isInline) {
                        // The && means encodedPath is only read when path is non-null. A null
                        // encodedPath there throws and makes the whole result null.
                        takeIt = attachment.path != null && body.indexOf(attachment.encodedPath!!) >= 0
                    }
                    if (takeIt) {
                        attachmentsCopy.add(attachment)
                    }
                }

                // attachmentsCopy holds the same Attachment objects as the draft's mail, so
                // setting data here changes those objects too.
                for (attachment in attachmentsCopy) {
                    val path = attachment.path
                    if (path?.isNotEmpty() == true) {
                        // NO_WRAP gives a single line of Base64 with no line breaks. A null or
                        // empty path leaves data as it was.
                        val bytes = Base64.encode(File(path).readBytes(), Base64.NO_WRAP)
                        attachment.data = String(bytes, Charsets.UTF_8)
                    }

                    if (attachment.isInline) {
                        body = body.replaceFirst(
                            "file://" + attachment.encodedPath,
                            "cid:" + attachment.inlineId,
                            false
                        )
                    }
                }

                val mapping = MailSendMapping(
                    mail.sender,
                    mail.to,
                    mail.cc,
                    mail.bcc,
                    mail.mimeType,
                    mail.subject,
                    body,
                    mail.hasPriority,
                    attachmentsCopy
                )

                if (reference != null) {
                    mapping.reference = ReferenceMapping(
                        reference.email,
                        reference.folder,
                        reference.uid,
                        reference.sendType
                    )
                }

                mapping
            } catch (out: OutOfMemoryError) {
                AppLogger.instance.error("OUT_OF_MEMORY", "Out of memory", out)
                null
            } catch (exc: Exception) {
                AppLogger.instance.debug("SEND_MAIL", "Error base64", exc)
                null
            }
        }
    }
}
