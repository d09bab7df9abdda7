package app.mail.send

import android.content.Context
import app.logging.AppLogger
import app.mail.holder.TimeHolder
import app.mail.queue.TaskQueue
import app.mail.worker.SendMailWorker
import app.mailerror.SendErrorNotifier
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.database.MailSend
import org.greenrobot.eventbus.EventBus

/**
 * The outbox: owns the send queue and decides when a stored MailSend row goes out. A send made
 * with an undo snackbar waits as deferred until commitSend; undo restores it as a draft and
 * cancels it. One instance per process (Koin single).
 */
class SendMailManager(context: Context, maxRunning: Int = 1) {

    /**
     * The local draft a send was turned back into.
     */
    data class RestoredDraft(val draftId: Long)

    private val deferredIds: MutableSet<Long> = mutableSetOf()

    // Built last: its construction re-sends every row left in the outbox.
    private val worker: SendMailWorker

    init {
        active = this
        worker = SendMailWorker(TaskQueue(), SendErrorNotifier(context.applicationContext), maxRunning)
    }

    /**
     * Queues the stored send with this row id. A deferred send waits for commitSend.
     */
    fun send(id: Long, deferred: Boolean = false) {
        AppLogger.info("SendMailManager::send", "Send id[$id] deferred[$deferred]")
        if (deferred) {
            synchronized(deferredIds) { deferredIds.add(id) }
        } else {
            worker.dispatchMailTask(id)
        }
    }

    /**
     * Starts a deferred send. Does nothing for an id that is not waiting, such as one already
     * cancelled through undo.
     */
    fun commitSend(id: Long) {
        val waiting = synchronized(deferredIds) { deferredIds.remove(id) }
        if (waiting) {
            worker.dispatchMailTask(id)
        }
    }

    fun isSending(id: Long): Boolean {
        return worker.getQueue().filter { it.id == id && it.isExecuting }.isNotEmpty()
    }

    /**
     * Drops every waiting and queued send, e.g. on logout.
     */
    fun reset() {
        synchronized(deferredIds) { deferredIds.clear() }
        worker.cancelAll()
    }

    private fun cancel(id: Long) {
        synchronized(deferredIds) { deferredIds.remove(id) }
        worker.getQueue().filter { it.id == id }.forEach { it.cancel() }
        worker.unregisterTask(id)
        // A cancelled task never reports finished, so its slot is handed on here.
        worker.getRunningIds().remove(id)
        worker.runNextTask()
    }

    companion object {

        @Volatile
        private var active: SendMailManager? = null

        /**
         * Copies the send's mail and reference into a new local draft. Null when the send has no
         * readable mail or the draft row is not written.
         */
        fun restoreDraft(send: MailSend): RestoredDraft? {
            val mail = send.mail ?: return null
            val draft = MailDraft(send.email, mail, send.reference)
            draft.remoteUid = send.remoteUid
            val draftId = AppMail.db.mailDraftDao().add(draft) ?: return null
            return RestoredDraft(draftId)
        }

        /**
         * Stops the send and deletes its row and mail file. The reference row stays, since a
         * restored draft points at it.
         */
        fun cancelSend(id: Long) {
            active?.cancel(id)
            removeDraft(id)
        }

        /**
         * Deletes the send row and its mail file once the send is given up; TimeHolder takes the
         * row out of the outbox list, as after a send.
         */
        fun removeDraft(sendId: Long) {
            val dao = AppMail.db.mailSendDao()
            dao.get(sendId)?.let {
                it.removeMailFromFiles()
                dao.remove(it)
                EventBus.getDefault().post(TimeHolder(sendId))
            }
        }
    }
}
