package app.mail.ui2

import android.content.Context
import app.mailerror.ErrorNotificationHelper
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import com.google.android.material.snackbar.Snackbar

/**
 * Deletes drafts only after the undo snackbar closes without its action. Outbox items are left
 * untouched.
 */
internal class DeleteUndoCallback constructor(
    private val items: List<UndoSnackbarHelper.UndoItem>,
    private val folderFrom: Folder
) : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) { // The action button wasn't clicked, so perform the operation
            // Without a snackbar there is no context, and the early return also skips
            // super.onDismissed.
            val context = snackbar?.context ?: return
            if (folderFrom.isDraft()) {
                deleteDrafts(
                    context = context,
                    list = items
                )

            } else if (folderFrom.isOutbox()) {
                // Nothing is done for outbox mails
            }
        }
        super.onDismissed(snackbar, event)
    }

    private fun deleteDrafts(context: Context, list: List<UndoSnackbarHelper.UndoItem>) {
        // Collected so all server deletions go out in one request against the draft folder.
        val deletableMails = ArrayList<MailAccess>()
        list.forEach { item ->
            val mailPreview = item.mailPreview // MAIL DRAFT
            if (mailPreview is Mail) {
                // Attachment files are removed before the database lookup, even when no stored
                // draft is found.
                mailPreview.deleteAllAttachmentFiles()
            }
            val localId = item.localId
            // Items with a local id are looked up in the draft table. Items without one go to the
            // server request directly.
            if (localId != null) {
                val mailDraft = AppMail.db.mailDraftDao().get(localId)
                if (mailDraft != null) {
                    mailDraft.removeMailFromFiles()
                    AppMail.db.mailDraftDao().remove(mailDraft)
                    val drafId = mailDraft.remoteUid?.toLong()
                    // A missing remote uid, or one of zero or below, means no server deletion is
                    // requested. toInt keeps only the low 32 bits of the id.
                    if (drafId != null && drafId > 0) {
                        deletableMails += MailAccessImpl(
                            drafId.toInt(),
                            item.mailPreview.sender
                        )
                    }
                }
                // Runs for every local id, even when no draft row was found.
                ErrorNotificationHelper().cancelErrorNotification(
                    context,
                    mailPreview.sender.email,
                    localId
                )
            } else {
                deletableMails += item.mailPreview
            }
        }
        // No request is sent when nothing qualified.
        if (deletableMails.isNotEmpty()) {
            val deleteRequest = UOMailDeleteRequest(deletableMails, Folder.folderDraft())
            deleteRequest.enqueue()
        }
    }

}
