package app.mail.ui2

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class DeleteUndoCallback(
        private val mails: List<MailPreview>,
        private val folderFrom: Folder,
        listener: DeleteCallback
) : Snackbar.Callback(), UOMailDeleteRequest.Listener {

    /**
     * This is a weak reference, so a pending request does not keep the listener alive. Results
     * that arrive after it is collected are dropped.
     */
    private val listenerRef: WeakReference<DeleteCallback> = WeakReference(listener)

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // The delete runs for every dismissal except the undo action. Tapping undo leaves the
        // mails where they are.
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

    override fun onMailDeleteSuccess(code: Int) {
        listenerRef.get()?.onDeleteFinished()
    }

    /**
     * An error also reports finished, so every onDeleteStarted is matched by one onDeleteFinished.
     */
    override fun onMailDeleteError(code: Int, error: Error) {
        listenerRef.get()?.onDeleteFinished()
    }

    interface DeleteCallback {
        fun onDeleteStarted()
        fun onDeleteFinished()
    }
}
