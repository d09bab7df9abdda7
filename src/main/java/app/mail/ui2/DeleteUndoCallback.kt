/*
 * Runs a delete when an undo snackbar is dismissed by anything other than its action button.
 * OutboxOrDraftDeleteCallback removes drafts from local storage, then sends one server delete for
 * those that have a remote id, and leaves outbox mails untouched. DeleteUndoCallback sends a
 * single server delete and reports the start and finish to a weakly held listener.
 */
package app.mail.ui2

import android.content.Context
import app.mailerror.ErrorNotificationHelper
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

internal class OutboxOrDraftDeleteCallback constructor(
    private val items: List<UndoSnackbarHelper.UndoItem>,
    private val folderFrom: Folder
) : Snackbar.Callback() {

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) { // The action button wasn't clicked, so perform the operation
            // With no snackbar there is no context, so the method returns before the superclass
            // call and nothing is deleted.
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

    /**
     * An item with a local id has its database draft record and files removed and its error
     * notification cancelled; only drafts with a usable remote uid are queued for the server. An
     * item without a local id is sent to the server as it is. A single request, aimed at the draft
     * folder, covers every queued mail.
     */
    private fun deleteDrafts(context: Context, list: List<UndoSnackbarHelper.UndoItem>) {
        val deletableMails = ArrayList<MailAccess>()
        list.forEach { item ->
            val mailPreview = item.mailPreview // MAIL DRAFT
            if (mailPreview is Mail) {
                mailPreview.deleteAllAttachmentFiles()
            }
            val localId = item.localId
            if (localId != null) {
                val mailDraft = AppMail.db.mailDraftDao().get(localId)
                if (mailDraft != null) {
                    mailDraft.removeMailFromFiles()
                    AppMail.db.mailDraftDao().remove(mailDraft)
                    val drafId = mailDraft.remoteUid?.toLong()
                    // A draft with no remote uid, or one of 0 or less, is removed only locally.
                    if (drafId != null && drafId > 0) {
                        deletableMails += MailAccessImpl(
                            drafId.toInt(),
                            item.mailPreview.sender
                        )
                    }
                }
                ErrorNotificationHelper().cancelErrorNotification(
                    context,
                    mailPreview.sender.email,
                    localId
                )
            } else {
                deletableMails += item.mailPreview
            }
        }
        // If no item qualifies, no request is made.
        if (deletableMails.isNotEmpty()) {
            val deleteRequest = UOMailDeleteRequest(deletableMails, Folder.folderDraft())
            deleteRequest.enqueue()
        }
    }

}

/**
 * Deletes the mails on the server once the undo snackbar closes without its action; used for every
 * folder except drafts and outbox.
 */
class DeleteUndoCallback(
        private val mails: List<MailPreview>,
        private val folderFrom: Folder,
        listener: DeleteCallback
) : Snackbar.Callback(), UOMailDeleteRequest.Listener {

    /**
     * Held weakly so this callback does not keep the listener alive; if the listener is gone, the
     * start and finish notices are skipped, but the delete still runs.
     */
    private val listenerRef: WeakReference<DeleteCallback> = WeakReference(listener)

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        if (event != DISMISS_EVENT_ACTION) {
            listenerRef.get()?.onDeleteStarted()
            //starred and unread mails are deleted through the inbox
            if (folderFrom.folderType == Folder.FolderType.STARRED.value ||
                    folderFrom.folderType == Folder.FolderType.UNREAD.value) {

                UOMailDeleteRequest(mails, Folder.folderInbox(), this).enqueue()

            } else {
                UOMailDeleteRequest(mails, folderFrom, this).enqueue()
            }
        }
        super.onDismissed(snackbar, event)
    }

    /**
     * Success and error both end with onDeleteFinished, so the listener gets one finish for each
     * started delete whatever the outcome.
     */
    override fun onMailDeleteSuccess(code: Int) {
        listenerRef.get()?.onDeleteFinished()
    }

    override fun onMailDeleteError(code: Int, error: Error) {
        listenerRef.get()?.onDeleteFinished()
    }

    interface DeleteCallback {
        fun onDeleteStarted()
        fun onDeleteFinished()
    }
}
