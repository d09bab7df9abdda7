/*
 * Room entity for an account's draft. The mail itself lives in a file managed by
 * MailDocumentManager, while the row keeps its path and an optional link to a Reference row. Older
 * rows may still carry the mail in jsonMail, which the mail getter uses when the file cannot be
 * read.
 */
package br.com.obnelia.appmail.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail

import app.logging.AppLogger

import com.google.gson.Gson

@Entity
open class MailDraft(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val referenceId: Long? = null,
    val email: String,
    val jsonMail: String,
    val pathMail: String,
    var remoteUid: Long? = null,
) {

    /**
     * This constructor has side effects: it may insert the reference row, and it always writes the
     * mail to a new numbered file in the draft folder, leaving jsonMail empty.
     */
    @Ignore
    constructor(email: String, mail: Mail, reference: Reference? = null, id: Long? = null) : this(
        id,
        createReferenceId(reference),
        email,
        "",
        MailDocumentManager.instance.createMail(email, Folder.folderDraft().folderName, null, mail)
    )

    private val mailOld: Mail?
        get() = try {
            Gson().fromJson(jsonMail, Mail::class.java)
        } catch (ex: Exception){
            AppLogger.instance.error("MAIL_DRAFT", "not convert json to object", ex)
            null
        }

    val mail: Mail?
        get() {
            // File content wins; jsonMail is parsed only when the file is missing or unreadable.
            return MailDocumentManager.instance.getMail(pathMail) ?: mailOld
        }

    fun getMailAsString(): String{
        return MailDocumentManager.instance.getMailAsString(pathMail)
    }

    /**
     * Finds the read mail that the draft's reference points at, by email, folder and uid; null
     * when there is no reference or no such row.
     */
    fun getMailReference(): Mail? {
        return reference?.let { reference ->
            val mailRead = AppMail.db.mailReadDao()
                .get(reference.email, reference.folder, reference.uid)
            mailRead?.mail
        }
    }

    val reference: Reference?
        get() {
            referenceId?.let {
                return AppMail.db.referenceDao().get(it)
            }
            return null
        }

    /**
     * Builds the HTML to send from the draft body, defaulting to an empty body and the HTML mime
     * type when the mail cannot be loaded.
     */
    val concatenatedBody: String
        get() {
            val mail = this.mail
            val body = mail?.body ?: ""
            val mimeType = mail?.mimeType ?: MimeTypeMail.HTML.value
            val hasReference = getMailReference() != null
            return HtmlManager.instance.prepareHtmlToSend(body, mimeType, hasReference)
        }

    fun removeMailFromFiles(){
        MailDocumentManager.instance.removeMail(pathMail)
    }

    companion object {

        /**
         * A reference without an id is inserted and the new row id is returned; an existing id is
         * reused, and a null reference gives null.
         */
        fun createReferenceId(reference: Reference?): Long?{
            return if (reference != null && reference.id == null){
                AppMail.db.referenceDao().add(reference)
            } else {
                reference?.id
            }
        }
    }
}
