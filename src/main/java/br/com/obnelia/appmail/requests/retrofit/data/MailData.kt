/*
 * Gson wire types for the mail endpoints. Outgoing, Mapper builds the request bodies from model
 * objects and the FolderAccess and MailAccess views, turning mails into uid lists and actions into
 * lowercase strings. Incoming, the nested MailPreview and Mail are read from the server JSON, and
 * Mapper copies them field by field into the model classes of the same names. Fields whose JSON
 * names are snake case carry SerializedName; the rest are read and written under their Kotlin
 * names. The account is called login in the list and detail requests and email in the others.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import app.mail.send.MailSendMapping
import app.mail.send.ReferenceMapping
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarEventData
import com.google.gson.annotations.SerializedName

class MailData {

    /**
     * Acoes sobre emails; vao ao servidor com o nome em minusculas ("read", "not_spam").
     */
    enum class Action {
        /**
         * Only the constant's name is sent, so renaming a constant changes the string the server
         * receives.
         */
        READ,
        UNREAD,
        STARRED,
        UNSTARRED,
        SPAM,
        NOT_SPAM
    }

    // region Requests

    /**
     * Sem [mailFrom] nem [recents]: primeira pagina. [recents] verdadeiro pede os emails mais novos que
     * [mailFrom]; falso, a pagina anterior a ele.
     */
    data class ListRequest(
        val login: String,
        val folder: String,
        @SerializedName("mail_from") val mailFrom: Int? = null,
        val recents: Boolean? = null
    )

    data class UnseenRequest(
        val email: String,
        val folder: String
    )

    /**
     * Addresses one mail by folder name and uid, with the account given as login rather than
     * email.
     */
    data class DetailRequest(
        val login: String,
        @SerializedName("folder_name") val folderName: String,
        @SerializedName("mail_uid") val mailUid: Int
    )

    data class SignatureRequest(
        val email: String
    )

    /**
     * toActionRequest fills action with a lowercase Action name, and fills uids in the order of
     * the given mails.
     */
    data class ActionRequest(
        val email: String,
        val folder: String,
        val uids: List<Int>,
        val action: String
    )

    /**
     * Same addressing as ActionRequest without an action; toDeleteRequest fills it.
     */
    data class DeleteRequest(
        val email: String,
        val folder: String,
        val uids: List<Int>
    )

    /**
     * One email field covers both folders; toMoveRequest takes it from the source folder.
     */
    data class MoveRequest(
        val email: String,
        @SerializedName("folder_from") val folderFrom: String,
        @SerializedName("folder_to") val folderTo: String,
        val uids: List<Int>
    )

    data class SenderNameRequest(
        val email: String,
        @SerializedName("display_name") val displayName: String
    )

    /**
     * Pagina [page] (a partir de 1) da busca na pasta; [actualSize] e quantos resultados ja estao na tela.
     */
    data class SearchRequest(
        val email: String,
        val folder: String,
        val page: Int,
        @SerializedName("page_size") val pageSize: Int,
        @SerializedName("actual_size") val actualSize: Int,
        val query: String? = null,
        val to: String? = null,
        val from: String? = null,
        val subject: String? = null,
        val since: String? = null,
        val before: String? = null,
        @SerializedName("has_attachment") val hasAttachment: Boolean? = null,
        val unread: Boolean? = null,
        val starred: Boolean? = null,
        @SerializedName("from_list") val fromList: List<String>? = null
    )

    /**
     * Corpo do envio e do rascunho. [draftUid] e o uid remoto do rascunho enviado, ou -1.
     */
    data class SendRequest(
        val sender: Person,
        val to: List<Person>?,
        val cc: List<Person>?,
        val bcc: List<Person>?,
        val subject: String,
        val body: String,
        @SerializedName("mime_type") val mimeType: String,
        @SerializedName("has_priority") val hasPriority: Boolean,
        val attachments: List<Attachment>?,
        val reference: ReferenceMapping?,
        @SerializedName("draft_uid") val draftUid: Long
    )

    // endregion

    // region Responses

    data class MailPreview(
        val uid: Int,
        val sender: Person,
        val to: List<Person>?,
        val subject: String,
        @SerializedName("has_attachment") val hasAttachment: Boolean,
        @SerializedName("has_calendar") val hasCalendar: Boolean,
        @SerializedName("has_priority") val hasPriority: Boolean,
        val starred: Boolean,
        val read: Boolean,
        val date: String,
        val answered: Boolean,
        val forwarded: Boolean,
        val snippet: String?
    )

    /**
     * The full mail: the preview fields plus the body with its mime type, cc, bcc, attachments and
     * an optional calendar invite, which the mapper hands to
     * CalendarEventData.Mapper.fromResponse.
     */
    data class Mail(
        val uid: Int,
        val sender: Person,
        val to: List<Person>?,
        val subject: String,
        @SerializedName("has_attachment") val hasAttachment: Boolean,
        @SerializedName("has_calendar") val hasCalendar: Boolean,
        @SerializedName("has_priority") val hasPriority: Boolean,
        val starred: Boolean,
        val read: Boolean,
        val date: String,
        val answered: Boolean,
        val forwarded: Boolean,
        val snippet: String?,
        val body: String,
        @SerializedName("mime_type") val mimeType: String,
        val cc: List<Person>?,
        val bcc: List<Person>?,
        val attachments: List<Attachment>?,
        val calendar: CalendarEvent?
    )

    /**
     * Convite de agenda do email: nomes, local, resumo e descricao em Base64; datas yyyyMMddHHmmss (UTC).
     */
    data class CalendarEvent(
        val uid: String,
        val organizer: ContactData.Person,
        val location: String,
        val created: String?,
        val start: String,
        val end: String,
        val attendees: List<ContactData.Person>,
        val summary: String,
        val description: String,
        val method: String
    )

    /**
     * Unlike DraftListResponse, its fields have no SerializedName, so Gson matches them by Kotlin
     * names such as mailsPreview and hasNext.
     */
    data class ListResponse(
        val mailsPreview: List<MailPreview>,
        val hasNext: Boolean,
        val hasNew: Boolean,
        val recents: Boolean
    )

    /**
     * Lido direto do resultado da lista pelo Gson, por isso com os nomes JSON.
     */
    data class DraftListResponse(
        val mails: List<MailPreview>,
        @SerializedName("has_next") val hasNext: Boolean,
        @SerializedName("has_new") val hasNew: Boolean,
        val recents: Boolean
    )

    /**
     * fullSize is the total result count as sent by the server, kept apart from the page of
     * previews in mailsPreview.
     */
    data class SearchResponse(
        val fullSize: Int,
        val mailsPreview: List<MailPreview>
    )

    data class UnseenResponse(
        val mailsUnseen: List<MailPreview>
    )

    data class SignatureResponse(
        val signature: String
    )

    /**
     * The uid of the draft stored on the server. It is a Long like SendRequest.draftUid, so it can
     * be passed back as draftUIDRef.
     */
    data class SavedDraft(
        val uid: Long
    )

    // endregion

    object Mapper {

        // Positional copy into the model, which is fully qualified because inside MailData the
        // name MailPreview means this wire class. The argument order must match the model
        // constructor, since same-typed Booleans swapped here would still compile.
        fun fromMailPreview(preview: MailPreview) = br.com.obnelia.appmail.model.MailPreview(
            preview.uid, preview.sender, preview.to, preview.subject, preview.hasAttachment,
            preview.hasCalendar, preview.hasPriority, preview.starred, preview.read, preview.date,
            preview.answered, preview.forwarded, preview.snippet
        )

        // Keeps the server order; an empty list gives an empty list.
        fun fromMailsPreview(previews: List<MailPreview>) = previews.map { fromMailPreview(it) }

        // Unseen previews share the preview shape, so they reuse fromMailsPreview unchanged.
        fun fromMailsUnseen(previews: List<MailPreview>) = fromMailsPreview(previews)

        // Draft previews go through the same copy, since DraftListResponse holds the same
        // MailPreview type.
        fun fromDraftMailsPreview(previews: List<MailPreview>) = fromMailsPreview(previews)

        // Copies in the model's constructor order, with snippet moved to the end after the
        // converted calendar.
        fun fromDetailResponse(mail: Mail) = br.com.obnelia.appmail.model.Mail(
            mail.uid, mail.sender, mail.to, mail.subject, mail.hasAttachment, mail.hasCalendar,
            mail.hasPriority, mail.starred, mail.read, mail.date, mail.answered, mail.forwarded,
            mail.body, mail.mimeType, mail.cc, mail.bcc, mail.attachments,
            CalendarEventData.Mapper.fromResponse(mail.calendar), mail.snippet
        )

        // Keeps the order and any duplicates of mails; an empty list yields an empty uids list in
        // the request.
        private fun uids(mails: List<MailAccess>) = mails.map { it.uid }

        // Account and folder come from the FolderAccess. For example, STARRED on mails with uids 4
        // and 9 gives ActionRequest(email, folderName, [4, 9], "starred").
        fun toActionRequest(folder: FolderAccess, mails: List<MailAccess>, action: Action) =
            ActionRequest(folder.userEmail(), folder.folderName, uids(mails), action.name.lowercase())

        // Same as toActionRequest minus the action string.
        fun toDeleteRequest(folder: FolderAccess, mails: List<MailAccess>) =
            DeleteRequest(folder.userEmail(), folder.folderName, uids(mails))

        // folderTo contributes only its name; the email comes from folderFrom.
        fun toMoveRequest(folderFrom: Folder, folderTo: Folder, mails: List<MailAccess>) =
            MoveRequest(folderFrom.userEmail(), folderFrom.folderName, folderTo.folderName, uids(mails))

        // Copies every filter field unchanged, so a filter left null stays null in the request.
        // page, pageSize and actualSize come straight from the caller.
        fun toSearchRequest(folder: Folder, filter: SearchFilter, page: Int, pageSize: Int, actualSize: Int) =
            SearchRequest(
                email = folder.userEmail(),
                folder = folder.folderName,
                page = page,
                pageSize = pageSize,
                actualSize = actualSize,
                query = filter.query,
                to = filter.to,
                from = filter.from,
                subject = filter.subject,
                since = filter.since,
                before = filter.before,
                hasAttachment = filter.hasAttachment,
                unread = filter.unread,
                starred = filter.starred,
                fromList = filter.fromList
            )

        // Without draftUIDRef the request carries -1. Every other field is copied from mailSend as
        // is.
        fun toSendRequest(mailSend: MailSendMapping, draftUIDRef: Long = -1) = SendRequest(
            sender = mailSend.sender,
            to = mailSend.to,
            cc = mailSend.cc,
            bcc = mailSend.bcc,
            subject = mailSend.subject,
            body = mailSend.body,
            mimeType = mailSend.mimeType,
            hasPriority = mailSend.hasPriority,
            attachments = mailSend.attachments,
            reference = mailSend.reference,
            draftUid = draftUIDRef
        )

        fun toSenderNameRequest(email: String, displayName: String) = SenderNameRequest(email, displayName)
    }
}
