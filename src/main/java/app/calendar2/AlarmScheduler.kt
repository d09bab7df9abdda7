/*
 * Schedules, cancels and checks a repeating broadcast to AlarmBroadcastReceiver through
 * AlarmManager, and turns BootBroadcastReceiver on or off in the package manager. No field records
 * whether the alarm is on. isAlarmEnabled looks up an existing broadcast PendingIntent, so all
 * three alarm methods must build the same Intent with request code 0. A null AlarmManager skips
 * scheduling and cancelling, but enableAlarm still creates the PendingIntent, so isAlarmEnabled
 * then reports true.
 */
package app.calendar2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.logging.AppLogger
import app.util.calendarOf
import br.com.obnelia.appmail.broadcast.AlarmBroadcastReceiver
import br.com.obnelia.appmail.broadcast.BootBroadcastReceiver
import java.util.Calendar
import java.util.Date

class AlarmScheduler(
    private val context: Context,
    private val alarmManager: AlarmManager?
) {

    /**
     * FLAG_NO_CREATE makes this a lookup only: it returns null when no matching PendingIntent
     * exists instead of creating one.
     */
    private fun createPendingIntent(): PendingIntent? {
        return PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, AlarmBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun disableAlarm() {
        AppLogger.debug("enabled", "Disabling alarm")
        // Cancelling the PendingIntent as well as the alarm makes later lookups return null, so
        // isAlarmEnabled reports false afterwards.
        val pendingIntent = createPendingIntent() ?: return
        alarmManager?.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun enableAlarm() {
        // Returning early keeps an existing schedule's start time instead of resetting it.
        if (isAlarmEnabled()) return

        val minutes = 1

        val start = calendarOf()
        // Rounds up to the next multiple of minutes. With minutes = 1 the remainder is 0, so at
        // 10:42:37 the start becomes 10:43:00.000. With 5 at minute 42, 5 - 2 = 3 gives 10:45.
        val remainingMinutes = minutes - (start.get(Calendar.MINUTE) % minutes)
        start.add(Calendar.MINUTE, if (remainingMinutes > 0) remainingMinutes else minutes)
        // Clearing seconds and milliseconds lines the first firing up with the minute boundary.
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)

        val startTime = start.timeInMillis
        val intent = Intent(context, AlarmBroadcastReceiver::class.java)

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        AppLogger.debug("enabled", "Enabling alarm for minutes[$minutes], for start[${Date(startTime)}], alarmManager[$alarmManager]")
        // The interval is 1 * 60 * 1000 = 60000 ms. RTC uses wall-clock time and does not wake a
        // sleeping device.
        alarmManager?.setRepeating(
            AlarmManager.RTC,
            startTime,
            minutes * 60 * 1000L,
            pendingIntent
        )
    }

    fun isAlarmEnabled(): Boolean {
        return createPendingIntent() != null
    }

    /**
     * Enables or disables de BootBroadcastReceiver
     * @param enabled - Enables if true, and disables otherwise
     */
    fun setBootReceiverEnabled(enabled: Boolean) {
        AppLogger.debug("setStatusComponent", "Setting state of boot alarm[$enabled]")
        val receiver = ComponentName(context, BootBroadcastReceiver::class.java)
        // DONT_KILL_APP keeps the running process alive when the receiver's enabled state changes.
        context.packageManager.setComponentEnabledSetting(
            receiver,
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }
}
