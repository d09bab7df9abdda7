/*
 * Posts a reminder for a calendar event. The notification shows the event name, its start and end
 * times as HH:mm, and its description. Init first ensures the low-importance channel exists on
 * Android O and later, then posts the notification. Property initializers run before init in
 * declaration order, so the builder and time format exist when the notification is built.
 */
package app.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.launcher.HostMode
import app.util.getLocale
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.CalendarEventModel
import br.com.obnelia.mail.uolhost.R
import java.text.SimpleDateFormat
import java.util.Date

class CalendarEventNotifier(context: Context, calendarEventModel: CalendarEventModel) {

    private val channelId = "CHANNEL_CALENDAR_EVENT"
    private val channelName = "Lembrete de evento"

    private val notificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as? NotificationManager

    private val builder = NotificationCompat.Builder(context, channelId)

    /**
     * The id is derived from the event uid, so a repeated reminder for the same event replaces the
     * earlier one.
     */
    private val notificationId = calendarEventModel.uid.hashCode()

    /**
     * This must stay declared above the init block; otherwise it would still be null when
     * showNotification formats the times.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", getLocale())

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }
        showNotification(context, calendarEventModel)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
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

    private fun showNotification(context: Context, model: CalendarEventModel) {

        // dateStart and dateEnd are epoch milliseconds, wrapped in Date before formatting. The
        // string resource receives the start time as its first argument and the end time as its
        // second.
        builder.setContentTitle(model.name)
            .setContentText(context.getString(
                R.string.calendar_event_notification_content,
                timeFormat.format(Date(model.dateStart)),
                timeFormat.format(Date(model.dateEnd))
            ))
            .setSubText(model.description)
            .setSmallIcon(R.drawable.vector_calendar_notification_icon)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)

        // Nothing is shown if the notification service could not be obtained.
        notificationManager?.notify(notificationId, builder.build())
    }

    private fun getLightColor(): Int {
        return when (AppMail.config.hostType) {
            HostMode.HOST -> Color.BLUE
            HostMode.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
    }
}
