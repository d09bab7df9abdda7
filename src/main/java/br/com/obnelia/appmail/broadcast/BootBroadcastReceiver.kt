/*
 * After the device finishes booting, re-enables the AlarmScheduler alarm if the scheduler reports
 * it as not enabled. Any other broadcast, or a null context, is ignored.
 */
package br.com.obnelia.appmail.broadcast

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLogger
import app.calendar2.AlarmScheduler

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        // Only the boot-completed action passes, and a null intent fails this check too.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) {
            return
        }
        AppLogger.debug("onReceive", "Boot received")
        // as? gives null instead of throwing when the service is not an AlarmManager, and then
        // nothing is scheduled.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        if (alarmManager != null) {
            val scheduler = AlarmScheduler(context, alarmManager)
            // enableAlarm runs only when isAlarmEnabled is false, so an alarm that is already in
            // place is left as it is.
            if (!scheduler.isAlarmEnabled()) {
                scheduler.enableAlarm()
            }
        }
    }

    companion object
}
