/*
 * Extensions that add mark-read, mark-spam and remove buttons to a notification for a single mail.
 * Each one asks NotificationIntents to build a PendingIntent from the notification id, the mail
 * data and an action string resource, then adds that intent as a button with icon 0 and a
 * localized label. The action passed to the intent and the visible label come from two separate
 * string resources, so renaming one does not change the other.
 */
package app.util

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import app.notification.NotificationIntents
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.mail.uolhost.R

fun NotificationCompat.Builder.addMarkReadAction(
    id: Int,
    context: Context,
    mail: MailNotificationData
) {
    // The same id is passed for all three actions, so makeActionIntent must tell them apart by the
    // actionTitle resource.
    val intentMarkReaad: PendingIntent = NotificationIntents()
        .makeActionIntent(
            id = id,
            context = context,
            actionTitle = R.string.notification_action_mark_read,
            mail = mail
        )
    addAction(
        0,
        context.getString(R.string.notificacao_marcar_lido),
        intentMarkReaad
    )
}

fun NotificationCompat.Builder.addMarkSpamAction(
    id: Int,
    context: Context,
    mail: MailNotificationData
) {
    val intentMarkSpam: PendingIntent = NotificationIntents()
        .makeActionIntent(
            id = id,
            context = context,
            actionTitle = R.string.notification_action_mark_spam,
            mail = mail
        )
    addAction(
        0,
        context.getString(R.string.notificacao_marcar_spam),
        intentMarkSpam
    )
}

fun NotificationCompat.Builder.addRemoveAction(
    id: Int,
    context: Context,
    mail: MailNotificationData
) {
    val intentRemoveMail: PendingIntent = NotificationIntents()
        .makeActionIntent(
            id = id,
            context = context,
            actionTitle = R.string.notification_action_remove,
            mail = mail
        )
    addAction(
        0,
        context.getString(R.string.notificacao_remover_email),
        intentRemoveMail
    )
}
