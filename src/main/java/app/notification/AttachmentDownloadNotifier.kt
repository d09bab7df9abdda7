/*
 * Posts one notification for each finished attachment download, with the outcome chosen by the
 * success flag. Property initializers run in declaration order, before init. By the time init
 * runs, the manager, builder and weak context already exist. On Android O and later, init makes
 * sure the low-importance channel exists before the notification is posted. If the notification
 * service cannot be obtained, every step quietly does nothing.
 */
package app.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import app.launcher.HostMode
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import java.lang.ref.WeakReference

open class AttachmentDownloadNotifier(
    context: Context,
    attachmentDownload: AttachmentDownload,
    success: Boolean
) {
    private val notificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as? NotificationManager

    private val channelId = "CHANNEL_DOWNLOAD_ATTACHMENT"
    private val channelName = "Download de Anexo"

    private val builder = NotificationCompat.Builder(context, channelId)
    /**
     * Only a weak reference is kept. A context that has been collected leaves the success
     * notification without a tap action instead of keeping the context alive.
     */
    private val contextRef = WeakReference<Context>(context)

    /**
     * The id comes from the attachment id, so a second result for the same attachment replaces the
     * first notification instead of adding another.
     */
    private val notificationId = attachmentDownload.attachmentId.hashCode()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }
        if (success) {
            showSuccess(attachmentDownload)
        } else {
            showFailure(attachmentDownload)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // The channel is built only when it is missing, so repeated downloads reuse the existing
        // channel and its settings.
        if (notificationManager?.getNotificationChannel(channelId) == null) {
            NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                lightColor = getLightColor()
                canShowBadge()
                setShowBadge(true)
                enableVibration(false)
            }.also {
                notificationManager?.createNotificationChannel(it)
            }
        }
    }

    private fun showFailure(download: AttachmentDownload) {

        builder.setContentTitle("Falha no download")
            .setContentText(download.filename)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)

        notificationManager?.notify(notificationId, builder.build())
    }

    private fun getLightColor(): Int {
        return when (AppMail.config.hostType) {
            HostMode.HOST -> Color.BLUE
            HostMode.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
    }

    private fun showSuccess(download: AttachmentDownload) {

        val newIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(download.uri, download.mimeType)
            // The viewer app needs this read grant to open the downloaded content uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // The request code is 0 for every download. The intents still differ by data uri and type,
        // so each download gets its own PendingIntent.
        val newPendingIntent = contextRef.get()?.let {
            PendingIntent.getActivity(
                it,
                0,
                newIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        builder.setContentTitle("Download concluído")
            .setContentIntent(newPendingIntent)
            .setContentText(download.filename)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)

        notificationManager?.notify(notificationId, builder.build())
    }
}
