/*
 * Holds back a mail move until its undo snackbar is dismissed without the undo action, then sends
 * the move request and reports progress to a weakly held listener. onDismissed picks the source
 * folder: a starred or unread origin is replaced by the inbox. Success and error both end with
 * onMoveFinished, so the listener always gets a finish after a start.
 */
package app.mail.ui2

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailMoveRequest
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class MoveUndoCallback(
        private val mails: List<MailPreview>,
        private val folderFrom: Folder,
        private val folderTo: Folder,
        listener: MoveCallback
) : Snackbar.Callback(), UOMailMoveRequest.Listener {

    /**
     * Held weakly, so once the listener is collected the start and finish notifications are
     * skipped.
     */
    private val listenerRef: WeakReference<MoveCallback> = WeakReference(listener)

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // DISMISS_EVENT_ACTION means the undo action was tapped, so no request is sent.
        if (event != DISMISS_EVENT_ACTION) {
            listenerRef.get()?.onMoveStarted()
            //starred and unread mails are moved through the inbox
            if (!folderFrom.isStarred() &&  !folderFrom.isUnread()) {
                UOMailMoveRequest(mails, folderFrom, folderTo, this).enqueue()
            } else {
                UOMailMoveRequest(mails, Folder.folderInbox(), folderTo, this).enqueue()
            }
        }
        super.onDismissed(snackbar, event)
    }

    override fun onMailMoveSuccess(code: Int, folderTo: Folder) {
        listenerRef.get()?.onMoveFinished()
    }

    override fun onMailMoveError(code: Int, folderTo: Folder, error: Error) {
        listenerRef.get()?.onMoveFinished()
    }

    interface MoveCallback {
        fun onMoveStarted()
        fun onMoveFinished()
    }
}
