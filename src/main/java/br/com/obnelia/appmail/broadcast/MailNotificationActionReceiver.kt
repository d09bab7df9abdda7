/*
 * Handles the buttons on a mail notification: mark as read, mark as spam or remove. onReceive
 * reads the action and the MailActionData extra and wraps its values in small FolderAccess and
 * MailAccess classes. It cancels the notification, and then doAction compares the action string
 * with keys rebuilt through NotificationIntents for the same mail and folder. A match posts an
 * EventBus event, records a metrics event and enqueues the matching server request. A string that
 * matches no key does nothing beyond the cancel.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.ScreenName
import analytics.UserActionType
import app.logging.AppLogger
import app.mail.holder.FolderMailPair
import app.mail.holder.FolderMailSelection
import app.notification.MailActionData
import app.notification.MailNotifier
import app.notification.NotificationIntents
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UORequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import org.greenrobot.eventbus.EventBus

class MailNotificationActionReceiver : BroadcastReceiver() {

    /**
     * Created on first use and reused for every key this receiver instance builds.
     */
    private val formatter by lazy {
        NotificationIntents()
    }

    /**
     * Keys combine the label, mail id and folder name as NotificationIntents builds them, so an
     * action matches only the notification it was built for.
     */
    private fun markReadLabel(context: Context, id: Int, folderName: String): String =
        formatter.actionKey(
            context = context,
            labelId = R.string.notification_action_mark_read,
            mailId = id,
            folderName = folderName
        )

    private fun markSpamLabel(context: Context, id: Int, folderName: String): String =
        formatter.actionKey(
            context = context,
            labelId = R.string.notification_action_mark_spam,
            mailId = id,
            folderName = folderName
        )

    private fun removeLabel(context: Context, id: Int, folderName: String): String =
        formatter.actionKey(
            context = context,
            labelId = R.string.notification_action_remove,
            mailId = id,
            folderName = folderName
        )

    /**
     * MailNotifier takes the email before the notification id, the reverse of this method's
     * parameter order.
     */
    private fun cancelNotification(context: Context, notificationId: Int, email: String) =
        MailNotifier.cancelNotification(context, email, notificationId)

    /**
     * when checks the keys in order and stops at the first match, so later keys are not built once
     * one matches.
     */
    private fun doAction(context: Context, action: String, mail: MailAccess, folder: FolderAccess) {
        // Both stay null and empty when no key matches, so nothing is enqueued or tracked.
        var request: UORequest<*>? = null
        var eventKey = ""
        val notifyEvent = when (action) {
            markSpamLabel(context, mail.uid, folder.folderName) -> {
                request = UOMailActionRequest(folder, listOf(mail), MailData.Action.SPAM)
                eventKey = "acao_notificacao_spam"
                FolderMailPair(folder, mail)
            }
            markReadLabel(context, mail.uid, folder.folderName) -> {
                request = UOMailActionRequest(folder, listOf(mail), MailData.Action.READ)
                eventKey = "acao_notificacao_lido"
                // Read posts a FolderMailSelection, while spam and remove post a FolderMailPair.
                FolderMailSelection(folder, mail)
            }
            removeLabel(context, mail.uid, folder.folderName) -> {
                request = UOMailDeleteRequest(listOf(mail), folder)
                eventKey = "acao_notificacao_apagar"
                FolderMailPair(folder, mail)
            }
            else -> null
        }
        // The event and metric go out before the request is enqueued, so listeners are notified
        // before the server call is even queued.
        notifyEvent?.also {
            EventBus.getDefault().post(notifyEvent)
            // Every matching branch sets a non-blank eventKey, so this check passes whenever
            // notifyEvent is non-null.
            if (eventKey.isNotBlank()) {
                AppMail.metrics.trackEvent(ScreenName.NONE, eventKey, UserActionType.ACAO_USUARIO)
            }
        }
        request?.enqueue()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing action or data extra ends the broadcast without cancelling the notification.
        val action = intent.action ?: return
        val data = intent.getParcelableExtra<MailActionData>("extra_mail_data")
            ?: return
        // Defaults to 0 when the extra is absent, and id 0 is still passed on to be cancelled.
        val notificationId = intent.getIntExtra("extra_not_id", 0)
        // Only the uid, sender address, folder name and user email travel in the extra, so these
        // small classes carry just those values.
        val mail = NotificationMail(data.uid, data.senderEmail)
        val folder = NotificationFolder(data.folderName, data.userEmail)
        AppLogger.debug(
            "onReceive",
            "Receive action[$action] intent with notificationId[$notificationId] data[$data]")
        // The notification is cancelled before any key is matched, so even an unknown action
        // dismisses it.
        cancelNotification(context, notificationId, folder.userEmail())
        doAction(context, action, mail, folder)
    }

    companion object

    private class NotificationFolder(override var folderName: String, private val userEmail: String) : FolderAccess {

        override fun userEmail(): String = userEmail
    }

    private class NotificationMail(override val uid: Int, senderEmail: String) : MailAccess {

        override val sender: Person = Person(senderEmail)
    }
}
