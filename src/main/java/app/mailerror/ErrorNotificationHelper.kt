/*
 * Posts and removes per-account notifications for mail that failed to send. Every key is derived
 * from the account email: one channel and one channel group per email, and one notification per
 * email-and-draft pair. showErrorNotification creates the channel on Android O and later if it is
 * absent, then posts a notification that opens the compose screen on the failed draft.
 * cancelErrorNotification recomputes the same id to remove one notification. cancelErrorGroup
 * removes every active notification in the email's group and then deletes the group.
 */
package app.mailerror

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.logging.AppLogger
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.notification.SendMailErrorData
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.mail.uolhost.R

class ErrorNotificationHelper {

    private val lightColor = Color.RED
    /**
     * Every channel shares this visible name; the groups, named by the email, are what tell
     * accounts apart in system settings.
     */
    private val channelName = "Erros de Envio"

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManagerCompat, channelId: String, groupId: String, groupName: String) {
        // Runs only when the channel does not exist yet. An existing channel is left as it is, so
        // changing color or importance here does not reach users who already have the channel.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.lightColor = lightColor
            mChannel.enableLights(true)
            mChannel.canShowBadge()
            mChannel.setShowBadge(true)
            mChannel.group = groupId

            // The group is created before the channel that references it.
            val groupChannel = NotificationChannelGroup(groupId, groupName)
            notificationManager.createNotificationChannelGroup(groupChannel)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun channelId(email: String) = "CHANNEL_ERROR_SEND_MAIL#$email"

    private fun groupId(email: String) = "GROUP_ERROR_SEND_EMAIL#$email"

    /**
     * The id is deterministic: the same email and draftId always give the same int. A repeated
     * failure therefore replaces the earlier notification, and cancelErrorNotification can find it
     * without storing the id. Different pairs can still collide, because this is a 32-bit hash.
     */
    private fun notificationId(email: String, draftId: Long) = "HASH_ID_ERROR_SEND#$email#$draftId".hashCode()

    private fun getNotificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    fun showErrorNotification(context: Context, errorData: SendMailErrorData) {
        val notificationManager = getNotificationManager(context)
        val channelId = channelId(errorData.email)
        val groupId = groupId(errorData.email)
        // Channels and channel groups exist only from Android O; on older versions the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, channelId, groupId, errorData.email)
        }

        // Tapping the notification reopens the failed message as a draft
        val intent = Intent(context, WriteActivity::class.java)
        intent.putExtra("type", WriteActivity.WriteMode.DRAFT)
        intent.putExtra("folder", FolderParcelable(Folder.folderDraft()))
        // Remote drafts are passed as a server uid converted to Int, local drafts as the Long id,
        // under different extra keys.
        if (errorData.isRemote) {
            intent.putExtra("mail_draft_uid", errorData.draftId.toInt())
        } else {
            intent.putExtra("mail_draft_id", errorData.draftId)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // The same id is also the PendingIntent request code. Each draft therefore gets its own
        // PendingIntent, instead of reusing one whose extras point at another draft, since extras
        // are not compared when intents are matched.
        val id = notificationId(errorData.email, errorData.draftId)

        val pendingIntent: PendingIntent = PendingIntent
                .getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE)

        // setGroup ties the notification to the email's group key, which cancelErrorGroup matches
        // against.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(errorData.titleWithStyle)
                .setContentText(errorData.msg)
                .setSubText(errorData.email)
                .setSmallIcon(R.drawable.icon_stat_notify_mail)
                .setShowWhen(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(errorData.msg))
                .setGroup(groupId)

        val notification = notificationBuilder.build()

        notificationManager.notify(id, notification)
    }

    fun cancelErrorGroup(context: Context, email: String) {
        val notificationManager = getNotificationManager(context)
        val groupId = groupId(email)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Active notifications can be read only from the platform manager on M and later;
                // each one in the group is cancelled by its tag and id.
                val systemManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                systemManager?.activeNotifications
                        ?.filter { it.notification.group == groupId }
                        ?.forEach { notificationManager.cancel(it.tag, it.id) }
            }
        } catch (e: Exception) {
            // A failure here is logged and does not stop the group deletion below.
            AppLogger.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Deleting the group also deletes its channel; showErrorNotification recreates
                // both on the next error for this email.
                notificationManager.deleteNotificationChannelGroup(groupId)
            } catch (e: Exception) {
                AppLogger.error("NOTIFICATION_MANAGER", "Cannot delete notification channel group", e)
            }
        }
    }

    fun cancelErrorNotification(context: Context, email: String, draftId: Long) {
        val notificationManager = getNotificationManager(context)
        // Recomputes the id from the same inputs that were used when posting, so only that one
        // draft's notification is removed.
        val id = notificationId(email, draftId)

        try {
            notificationManager?.cancel(id)
        } catch (e: Exception) {
            AppLogger.error("NOTIFICATION_MANAGER", "Not cancel notification", e)
        }
    }
}
