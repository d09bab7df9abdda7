/*
 * Sends one queued mail, identified by id, and reacts to the request's outcome. run counts an
 * attempt, marks the task as sending, then executes the lazy body. The body loads the send record,
 * notes whether its folder allows retries, maps the record to a mail and enqueues a send request
 * with this object as listener. On success the record and its files are deleted. An error reports
 * and finishes, discards the record, or schedules a retry 30 seconds later. Success and every
 * non-retried error end in finish, which hands the task to onFinish.
 */
package app.mail.send2

import android.os.Handler
import android.os.Looper
import app.logging.AppLogger
import app.mail.holder.OptionalLongFlag
import app.mail.holder.TimeHolder
import app.mail.send.MailDraftMapper
import app.mailerror.SendErrorNotifier
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.worker.SaveDraftWorker
import app.mail.send.SendMailManager
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class SendMailTask(id: Long, listener: SendErrorNotifier, onFinish: (Task) -> Unit)

    : SendTask(id, onFinish), UOMailSendRequest.Listener {

    /**
     * Held weakly, so error notifications are silently dropped once the notifier has been garbage
     * collected.
     */
    private val listenerRef: WeakReference<SendErrorNotifier> = WeakReference(listener)

    /**
     * Retries are posted to the main thread, which starts the retried body on a new thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Recomputed by onSendLoaded on each attempt that loads a record.
     */
    private var validFolder: Boolean = true

    @get:Synchronized
    override var isExecuting: Boolean = false
        get() {
            AppLogger.instance.debug("SendMailManager::inExecution", "Task id[" + id + "] attempts[" + attempts + "] isSending[" + field + "]")
            return field
        }

    /**
     * Created once and reused by every attempt, including retries.
     */
    private val thread: Thread by lazy {
        Thread {
            val send = AppMail.db.mailSendDao().get(id)
            val sendId = send?.id
            // A missing record, or one without an id, ends the task without any error report.
            if (send == null || sendId == null) {
                finish()
                return@Thread
            }

            send.onSendLoaded()

            val email = MailDraftMapper.toMapping(send)
            if (email != null) {
                AppLogger.instance.info("SendMailTask::task", "Sending mail with id " + sendId)
                // A null remote uid is passed as -1.
                UOMailSendRequest(send.email, sendId, email, send.remoteUid ?: -1, this@SendMailTask).enqueue()
            } else {
                // A mapping failure takes the normal error path; unless an Errors entry is named
                // UNKNOWN_ERROR, it can be retried like any other unknown error.
                this@SendMailTask.onMailSendError(sendId, Error(message = "Error to parse mail", code = "UNKNOWN_ERROR"))
            }
        }
    }

    /**
     * Drops pending retries posted to the handler before clearing the sending flag and cancelling
     * this listener's requests.
     */
    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
        thread.interrupt()
        setSending(false)
        UORequisitionCollection.instance.cancel(this)
    }

    fun finish() {
        AppLogger.instance.info("SendMailManager::finish", "Finishing task with id[" + id + "], attempts[" + attempts + "]")
        onFinish.invoke(this)
    }

    @Synchronized
    fun setSending(isSending: Boolean) {
        isExecuting = isSending
        AppLogger.instance.debug("SendMailManager::inExecution", "Task id[" + id + "] attempts[" + attempts + "] isSending[" + isSending + "]")
        // Only the start of sending is broadcast; clearing the flag posts nothing.
        if (isSending) {
            EventBus.getDefault().post(OptionalLongFlag(id, isSending))
        }
    }

    override fun onMailSendError(sendId: Long, error: Error) {
        AppLogger.instance.error("SendMailTask::onMailSendError", "Error to send mail with id " + sendId + " with code: " + error.code)

        // Known errors are matched by enum name against the error code and are never retried.
        val knownError = UOMailSendRequest.Errors.values().firstOrNull { it.name == error.code }
        val numberOfAttempts = attempts

        // The checks run in order. attempts is incremented before the body runs, so the first two
        // ordinary failures see 1 and 2 and retry, and the third sees 3 and is reported. A
        // WITHOUT_CONNECTION error retries with no limit.
        when {
            knownError != null -> {
                reportError(error.draftUid, sendId, knownError)
                finish()
            }
            !validFolder -> {
                AppLogger.instance.error("SendMailManager::onMailSendError", "Task with id[" + sendId + "] has a invalid folder")
                discardSend(sendId)
                finish()
            }
            isWithoutConnection(error) || numberOfAttempts < 3 -> schedule()
            else -> {
                reportError(null, sendId, null)
                finish()
            }
        }
    }

    @Synchronized
    private fun discardSend(sendId: Long) {
        AppMail.db.mailSendDao().get(sendId)?.let {
            deleteSend(it)
            EventBus.getDefault().post(TimeHolder(sendId))
        }
    }

    private fun isWithoutConnection(error: Error) = error.code == "WITHOUT_CONNECTION"

    private fun reportError(draftUid: Long?, sendId: Long, errors: UOMailSendRequest.Errors?) {
        val send = AppMail.db.mailSendDao().get(sendId) ?: return

        var needUpdate = false
        // A draft uid carried by the error wins. Otherwise the draft is restored from the send, a
        // save is enqueued and needUpdate is set, so the listener is told the opposite.
        val uid = draftUid ?: SendMailManager.restoreDraft(send)?.draftId?.also {
            needUpdate = true
            SaveDraftWorker.enqueue(it, AppMail.context)
        }

        SendMailManager.removeDraft(sendId)

        // With no uid from either source, nothing is notified, although the draft has already been
        // removed.
        uid?.also { listenerRef.get()?.notifySendError(send.email, it, errors, !needUpdate) }
    }

    override fun onMailSendSuccess(sendId: Long) {
        AppMail.db.mailSendDao().get(sendId)?.let {
            if (it.mail?.hasAttachment == true) {
                it.mail?.deleteAllAttachmentFiles()
            }
            deleteSend(it)
        }
        // Posted even when the record was already gone.
        EventBus.getDefault().post(TimeHolder(sendId))
        AppLogger.instance.info("SendMailTask::onMailSendSuccess", "Success send mail with id " + sendId)
        finish()
    }

    private fun deleteSend(send: MailSend) {
        send.removeMailFromFiles()
        AppMail.db.mailSendDao().remove(send)
        // The linked reference row, if any, is removed along with the record.
        send.reference?.let { AppMail.db.referenceDao().remove(it) }
    }

    private fun schedule() {
        // The handler runs on the main looper, but the retried run is started on a fresh thread,
        // so its database and request work stays off the main thread.
        handler.postDelayed({ Thread { this.run() }.start() }, TimeUnit.SECONDS.toMillis(30))
    }

    override fun run() {
        AppLogger.instance.info("SendMailManager::run", "Running task id[" + id + "] attempts[" + attempts + "]")
        incrementAttempts()
        setSending(true)

        // Runs the task body on the calling thread
        thread.run()
    }

    private fun MailSend.onSendLoaded() {
        val folder = this.reference?.folder
        // A send referencing one of these folders is discarded on error instead of retried
        validFolder = !listOf(Folder.folderOutbox().folderName, Folder.folderStarred().folderName, Folder.folderUnread().folderName).contains(folder)
    }

}
