/*
 * Posts a new-mail notification for one account and keeps that account's notification group
 * consistent. Each account has its own channel, channel group, group key and summary id, all
 * derived from the email address. Init builds the per-mail notification with tap, dismiss and mail
 * actions, posts it, and then calls showSummary. Because of that order, the new notification is
 * already counted when showSummary decides whether a group summary is needed. The companion's
 * helpers cancel single mails or a whole account's group, using the same key derivations.
 */
package app.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.logging.AppLogger
import app.launcher.HostMode
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.broadcast.NotificationDismissedReceiver
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.custom.fonts.FontLoader.FontWeight
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.mail.uolhost.R
import app.util.addMarkReadAction
import app.util.addMarkSpamAction
import app.util.addRemoveAction

open class MailNotifier(context: Context, data: MailNotificationData) {

    private val notificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as? NotificationManager

    /**
     * The channel id includes the email address, so each account gets a separate channel that the
     * user can configure.
     */
    private val channelId = "CHANNEL_NEW_MAIL#${data.email}"
    private val channelName = "Novos e-mails"

    /**
     * getDimension returns pixels, which are used directly as the avatar bitmap's width and
     * height.
     */
    private val iconSize = context.resources.getDimension(R.dimen.image_user_size)

    private val groupKey = groupKeyFor(data.email)
    private val summaryId = summaryIdFor(data.email)
    /**
     * This id is used both for posting and as the PendingIntent request code, so tap, dismiss and
     * action intents never overlap between mails.
     */
    private val notificationId = data.hashId

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(data.email)
        }

        val mail: MailPreview = data.mailPreview
        val mailParcelable = MailPreviewParcelable(mail)
        val folder: Folder = data.folder
        val folderParcelable = FolderParcelable(folder)

        // BoxActivity reads these extras to open the specific mail and folder. CLEAR_TOP reuses an
        // existing instance by clearing the activities above it.
        val intent = Intent(context, BoxActivity::class.java).apply {
            putExtra("IS_NOTIFICATION", true)
            putExtra("EMAIL", data.email)
            putExtra("FOLDER", folderParcelable)
            putExtra("MAIL_PREVIEW", mailParcelable)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // All these intents share the same component and have no action or data, so extras alone
        // would not keep PendingIntents apart. The per-mail request code does.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val pendingIntentOnDismiss = PendingIntent.getBroadcast(
            context,
            notificationId,
            Intent(context, NotificationDismissedReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, channelId).apply {
            with(mail) {
                setContentTitle(data.title)
                setContentText(data.contentText)
                setSubText(data.subText)
                setSmallIcon(R.drawable.logo_notification)
                setShowWhen(true)
                // The avatar uses the sender's colour and first character, drawn at icon size.
                setLargeIcon(
                    createAvatar(
                        context,
                        iconSize,
                        iconSize,
                        sender.getColor(),
                        sender.getFirstChar()
                    )
                )
                setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                setAutoCancel(true)
                setContentIntent(pendingIntent)
                setDeleteIntent(pendingIntentOnDismiss)
            }
            // Each action helper receives the same notification id, so the action can dismiss this
            // exact notification.
            addMarkReadAction(notificationId, context, data)
            addRemoveAction(notificationId, context, data)
            addMarkSpamAction(notificationId, context, data)
            setStyle(NotificationCompat.BigTextStyle().bigText(data.fullContentText))

            // Group
            setGroup(groupKey)

            // Newer mails (higher uid) get lower sort keys
            val sortKey = (Integer.MAX_VALUE - mail.uid).toString().padStart(10, '0')
            // Integer.MAX_VALUE has ten digits, and padding to ten makes string order match
            // numeric order. For example, uid 2147483600 gives "0000000047", which sorts before
            // uid 100's "2147483547".
            setSortKey(sortKey)


        }
        val notification = builder.build()

        Log.d("SORT_KEY", notification.sortKey)

        // The summary check runs after this post, so the mail just shown counts toward the
        // two-notification threshold.
        notificationManager?.notify(notificationId, notification)
        showSummary(context, data.email)
    }

    /**
     * The system group key embeds the app's group name among other fields, so matching uses
     * contains instead of equality. Any failure while reading active notifications counts as not
     * active.
     */
    private fun hasActiveNotification(id: Int, groupKey: String): Boolean {
        val activeNotifications = try {
            notificationManager?.activeNotifications?.filter {
                it.groupKey.contains(groupKey)
            }
        } catch (e: Exception) {
            null
        }
        return activeNotifications?.firstOrNull { it.id == id } != null
    }

    /**
     * The channel group is created before the channel that names it. The group id equals the
     * notification group key, which lets cancelGroup delete the group with that same key. Nothing
     * happens when the channel already exists.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(email: String) {
        val channel: NotificationChannel? = notificationManager?.getNotificationChannel(channelId)
        if (channel == null) {
            NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                val channelGroupId = NotificationGroups.groupKeyFor(email)
                lightColor = getLightColor()
                enableLights(true)
                canShowBadge()
                setShowBadge(true)
                group = channelGroupId

                notificationManager?.createNotificationChannelGroup(
                    @Suppress("DEPRECATION")
                    NotificationChannelGroup(channelGroupId, email)
                )
            }.also {
                notificationManager?.createNotificationChannel(it)
            }
        }
    }

    private fun getLightColor(): Int {
        return when (AppMail.config.hostType) {
            HostMode.HOST -> Color.BLUE
            HostMode.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
    }

    /**
     * These helpers need only a Context and the account data, so mails can be cancelled without
     * constructing a notifier.
     */
    companion object NotificationGroups {

        fun groupKeyFor(email: String): String {
            return "GROUP_NEW_EMAIL#$email"
        }

        /**
         * Both the notifier and the cancel helpers derive the summary's id from the email address,
         * so they always address the same summary.
         */
        fun summaryIdFor(email: String): Int {
            val summaryId = "SUMMARY_ID#$email"
            return summaryId.hashCode()
        }

        fun cancelMail(context: Context, folder: Folder, email: String, mail: MailPreview) {
            val id = mail.getHashId(email, folder)
            cancelNotification(context, email, id)
        }

        /**
         * Cancels every active notification whose group key matches the account, including the
         * summary. On O and later it then deletes the channel group, which also removes the
         * account's channels. Each failure is logged, not thrown.
         */
        fun cancelGroup(context: Context, email: String) {
            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as? NotificationManager

            val groupKey = groupKeyFor(email)
            try {
                notificationManager
                    ?.activeNotifications
                    ?.filter { it?.groupKey?.contains(groupKey) == true }
                    ?.forEach {
                        notificationManager.cancel(it.id)
                    }
            } catch (e: Exception) {
                AppLogger.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    notificationManager?.deleteNotificationChannelGroup(groupKey)
                } catch (e: Exception) {
                    AppLogger.error("NOTIFICATION_MANAGER", "Cannot delete notification channel group", e)
                }
            }
        }

        /**
         * After the single cancel, if the summary is the only notification left in the group, it
         * is cancelled too. For example, with mails A and B plus the summary, cancelling A leaves
         * two notifications and the summary stays; cancelling B afterwards leaves only the
         * summary, which is then removed.
         */
        fun cancelNotification(context: Context, email: String, id: Int) {
            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as? NotificationManager

            try {
                notificationManager?.cancel(id)
            } catch (e: Exception) {
                AppLogger.error("NOTIFICATION_MANAGER", "Not cancel notification", e)
            }

            val groupKey = groupKeyFor(email)
            try {
                val groupNotifications = notificationManager
                    ?.activeNotifications
                    ?.filter { it?.groupKey?.contains(groupKey) == true }
                val summaryId = summaryIdFor(email)
                if (groupNotifications?.size == 1 && groupNotifications[0].id == summaryId) {
                    notificationManager?.cancel(summaryId)
                }
            } catch (e: Exception) {
                AppLogger.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
            }
        }
    }

    /**
     * Draws a filled oval across the whole bitmap, which is a circle when width equals height. The
     * character is drawn in white on top, at 55% of the width; a 96-pixel icon gets a text size of
     * 52.8.
     */
    private fun createAvatar(
        context: Context,
        width: Float,
        height: Float,
        color: Int,
        char: String
    ): Bitmap {
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paintCircle = Paint()
        paintCircle.color = color
        canvas.drawOval(0F, 0F, width, height, paintCircle)

        val paintText = Paint()
        paintText.color = Color.WHITE
        paintText.textAlign = Paint.Align.CENTER
        paintText.typeface = FontLoader.loadTypeface(context, FontWeight.REGULAR)
        paintText.textSize = width * 0.55f
        // Ascent is negative, so subtracting half of (descent + ascent) from the middle places the
        // glyph's visual centre at the bitmap centre.
        canvas.drawText(
            char,
            width / 2,
            (height / 2) - (paintText.descent() + paintText.ascent()) / 2,
            paintText
        )

        return bmp
    }

    /**
     * The summary is posted only once per group and only when at least two notifications are
     * active, such as the mail just posted and one earlier mail.
     */
    private fun showSummary(context: Context, email: String) {
        if (hasActiveNotification(summaryId, groupKey)) return

        if (countGroupNotifications(groupKey) < 2) {
            return
        }


        val summaryIntent = Intent(context, BoxActivity::class.java).apply {
            putExtra("IS_SUMMARY", true)
            putExtra("EMAIL", email)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Using summaryId as the request code keeps this PendingIntent separate from the per-mail
        // ones, which use the mail ids.
        val summaryPendingIntent = PendingIntent.getActivity(
            context,
            summaryId,
            summaryIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(R.drawable.logo_notification)
            setShowWhen(true)
            setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            setStyle(
                NotificationCompat.BigTextStyle().setSummaryText(email)
            )
            setGroup(groupKey)
            // Marking the notification as the group summary lets the system collapse the account's
            // mails under it.
            setGroupSummary(true)
            setAutoCancel(true)
            setContentIntent(summaryPendingIntent)
        }
        val notification = builder.build()

        notificationManager?.notify(summaryId, notification)

    }

    /**
     * Counts the active notifications in the account's group and returns 0 when the list cannot be
     * read. The summary is not yet present here, because showSummary returns earlier when it is.
     */
    private fun countGroupNotifications(groupKey: String): Int {
        val activeNotifications = try {
            notificationManager?.activeNotifications?.filter {
                it.groupKey.contains(groupKey)
            }
        } catch (e: Exception) {
            null
        }

        return activeNotifications?.size ?: 0
    }
}
