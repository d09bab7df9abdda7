package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import br.com.obnelia.appmail.broadcast.MailNotificationActionReceiver
import br.com.obnelia.appmail.model.notification.MailNotificationData
import app.logging.AppLogger

class NotificationIntents {

    /**
     * Joins the action's label, the given folder name and the uid, so each mail and action gets
     * its own action string. The poster and MailNotificationActionReceiver both build it here.
     */
    fun actionKey(context: Context, labelId: Int, mailId: Int, folderName: String): String {
        return "${context.getString(labelId)}_${folderName}_$mailId"
    }

    // Create an Intent for the BroadcastReceiver
    fun makeActionIntent(
        id: Int,
        context: Context,
        actionTitle: Int,
        mail: MailNotificationData
    ): PendingIntent {

        // Holds the mail uid, account email, folder name and sender email handed to the receiver.
        val actionData = MailActionData(
            mail.mailPreview.uid,
            mail.email,
            mail.folder.folderName,
            mail.mailPreview.sender.email
        )

        // Create an Intent for the BroadcastReceiver
        Intent(context, MailNotificationActionReceiver::class.java).also { intent ->
            intent.action = actionKey(context, actionTitle, actionData.uid, actionData.folderName)
            // With request code always 0 and extras ignored when matching, only the action string
            // keeps one mail's PendingIntent from replacing another's.
            intent.putExtra("extra_not_id", id)
            intent.putExtra("extra_mail_data", actionData)

            AppLogger.debug(
                "makeMailPendingIntent",
                "Making intent with notificationId[$id] data[$actionData]"
            )

            // This ensures that any existing PendingIntent with the same action is cancelled
            // and replaced by the new one with the updated MailActionData.
            val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

            // Create a PendingIntent that will start your BroadcastReceiver
            return PendingIntent.getBroadcast(context, 0, intent, flags)
        }
    }
}
