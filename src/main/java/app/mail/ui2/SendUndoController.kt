/*
 * Shows a sending Snackbar with an undo action each time a send timestamp event arrives, and that
 * Snackbar decides what happens to the mail. On dismissal the timestamp goes to
 * SendMailManager.commitSend, and the optional banner is asked to recheck connectivity. The undo
 * action instead loads the queued send record, restores it as a draft, reopens it in
 * WriteActivity, queues a draft save and cancels the send. ElapsedTimestamp is treated as coming
 * from the mail list and ScheduledTimestamp as coming from the reading screen. That choice sets
 * the analytics screen and whether a reply uid is passed to the editor.
 */
package app.mail.ui2

import android.content.Context
import android.content.Intent
import android.view.View
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.worker.SaveDraftWorker
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import analytics.ScreenName
import app.logging.AppLogger
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.mail.send.SendMailManager
import app.mail.holder.ElapsedTimestamp
import app.mail.holder.ScheduledTimestamp
import app.mail.holder.TimestampBase

/**
 * Handles send undo operations with EventBus callbacks.
 */
class SendUndoController(
    listener: LifecycleListener,
    private val sendMailManager: SendMailManager,
    private val draftController: NetworkStatusBanner? = null
) {
    
    interface LifecycleListener {
        fun getSnackbarAnchor(event: TimestampBase): View?
    }
    
    private val listenerRef = WeakReference(listener)
    private var undoSnackbar: Snackbar? = null
    
    fun registerBus() {
        EventBus.getDefault().register(this)
    }
    
    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }
    
    /**
     * POSTING runs the handler on whatever thread posted the event, so the Snackbar is built on
     * that thread with no switch to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ElapsedTimestamp) {
        showSendingSnackbar(event, isFromReadMail = false)
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ScheduledTimestamp) {
        showSendingSnackbar(event, isFromReadMail = true)
    }
    
    private fun showSendingSnackbar(event: TimestampBase, isFromReadMail: Boolean) {
        val listener = listenerRef.get() ?: return
        val anchor = listener.getSnackbarAnchor(event) ?: return
        
        // Dismissing the previous Snackbar fires its onDismissed, so an earlier pending send is
        // committed as soon as a new one arrives.
        undoSnackbar?.dismiss()
        
        val snackbar = Snackbar.make(anchor, R.string.enviando_email, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(ContextCompat.getColor(anchor.context, R.color.colorUndo))
        snackbar.setAction(R.string.desfazer) { view ->
            onUndoSendClick(event, this, snackbar, isFromReadMail, anchor, view)
        }
        
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, dismissEvent: Int) {
                // On dismiss, pass the mail id on to the send manager
                sendMailManager.commitSend(event.timestamp)
                // Re-check connectivity for the offline banner
                draftController?.scheduleCheck()
            }
        })
        
        undoSnackbar = snackbar
        snackbar.show()
    }
    
    private fun onUndoSendClick(
        event: TimestampBase,
        controller: SendUndoController,
        snackbar: Snackbar,
        isFromReadMail: Boolean,
        anchor: View,
        view: View
    ) {
        // Nothing happens when no send record matches the timestamp.
        val mailSend = AppMail.db.mailSendDao().get(event.timestamp) ?: return
        val mailSendResult = SendMailManager.restoreDraft(mailSend)
        
        if (mailSendResult != null) {
            AppMail.metrics.trackEvent(controller.getSourceScreen(event), "desfazer_envio")
            val draftId = mailSendResult.draftId
            controller.openDraft(draftId, snackbar.context, isFromReadMail)
            SaveDraftWorker.enqueue(mailSendResult.draftId, anchor.context)
        }
        
        // The send is cancelled whenever the record has an id, even when restoreDraft returned
        // null and no draft was opened.
        mailSend.id?.let { SendMailManager.cancelSend(it) }
    }
    
    private fun getSourceScreen(event: TimestampBase): ScreenName {
        return when (event) {
            is ScheduledTimestamp -> ScreenName.LEITURA
            else -> ScreenName.LISTA_DE_EMAILS
        }
    }
    
    /**
     * Looks the draft up again by id. A missing draft is only logged, so the undo then ends
     * without opening the editor.
     */
    private fun openDraft(draftId: Long, context: Context, isFromReadMail: Boolean) {
        val draft = AppMail.db.mailDraftDao().get(draftId)
        if (draft == null) {
            AppLogger.debug("openDraft", "Not found mail in draft to edit")
            return
        }
        
        val intent = Intent(context, WriteActivity::class.java)
        intent.putExtra("type", WriteActivity.WriteMode.DRAFT)
        
        // Only an undo from the reading screen passes the referenced mail's uid, which may be null
        // when the draft has no reference.
        if (isFromReadMail) {
            val reference = draft.reference
            intent.putExtra("mail_reply_uid", reference?.uid)
        }
        
        intent.putExtra("mail_draft_id", draftId)
        context.startActivity(intent)
    }
}
