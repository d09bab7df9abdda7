/*
 * Stores recurring events through calendarEventModelDao in an in-memory database, fires
 * AlarmBroadcastReceiver once by hand and collects the titles of the notifications it posts. Every
 * event is daily and started yesterday at now plus some minutes. A notification is expected
 * exactly when today's start minus the reminder falls in the current minute, and when there is no
 * reminder, at the start itself. Saving an account calendar config with another time zone must not
 * change that outcome for all-day events. The last test checks that AlarmScheduler can schedule
 * its tick again after being disabled.
 */
package br.com.obnelia.appmail.broadcast

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import androidx.room.Room
import app.cache.RemoteConfigManager
import app.calendar2.AlarmScheduler
import app.preferences.MailPreferences
import br.com.obnelia.appmail.database.AppDatabase
import android.content.Context
import android.content.Intent
import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

/**
 * The per-minute alarm tick notifies the events of the local copy whose start time, moved to
 * today, minus their reminder is the current minute.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmDueTimeTest {

    /**
     * Owner passed to toModel for every stored event; it is also the account whose calendar config
     * is saved.
     */
    private val owner = "agenda@example.com"
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        AppMail.context = context
        AppMail.preferences = MailPreferences(context)
        AppMail.configFirebaseManager = RemoteConfigManager(context.assets)
        // A new in-memory database per test keeps events from one test out of the next tick.
        AppMail.db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        // Keeps the test away from a minute change between building the events and the tick.
        if (Calendar.getInstance()[Calendar.SECOND] >= 55) Thread.sleep(6_000)
    }

    @After
    fun tearDown() {
        AppMail.db.close()
    }

    /** A daily event that began yesterday, at now + minutesAhead, so it occurs today as well. */
    private fun dailyEvent(uid: String, minutesAhead: Int, reminder: String?, allDay: Boolean = false): CalendarEvent {
        // Seconds and milliseconds are cleared so the start falls on a whole minute; stepping back
        // one day keeps the time of day, so the daily rule yields an occurrence today at now plus
        // minutesAhead.
        val start = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.MINUTE, minutesAhead)
            add(Calendar.DAY_OF_MONTH, -1)
        }.time
        return CalendarEvent(
            uid = uid, name = uid, dateStart = start, dateEnd = Date(start.time + 3_600_000), allDay = allDay,
            description = "", rawDescription = "", attendees = emptyList(),
            rule = CalendarRule(CalendarFrequency.DAILY, (0..6).toMutableSet()),
            meeting = false, owner = true, organizer = null, reminder = reminder
        )
    }

    /**
     * Events are stored before the tick so they are present in the local copy when the receiver
     * runs; an empty Intent is enough to trigger it.
     */
    private fun tick(vararg events: CalendarEvent): List<String> {
        val dao = AppMail.db.calendarEventModelDao()
        events.forEach { dao.add(it.toModel(owner)) }
        AlarmBroadcastReceiver().onReceive(context, Intent())
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Titles come from the android.title extra, which holds a notification's content title; a
        // missing title becomes an empty string, and sorting removes any dependence on posting
        // order.
        return shadowOf(manager).allNotifications.map { it.extras.getCharSequence("android.title")?.toString().orEmpty() }.sorted()
    }

    @Test
    fun notifiesWhenStartMinusReminderIsNow() {
        // With 15 minutes ahead and 15m, and with 60 ahead and 1h, both are due now; 15 ahead with
        // 5m is due in 10 minutes; with no reminder, only the event starting now is due.
        val notified = tick(
            dailyEvent("quinze minutos", 15, "15m"),
            dailyEvent("uma hora", 60, "1h"),
            dailyEvent("cedo demais", 15, "5m"),
            dailyEvent("sem lembrete agora", 0, null),
            dailyEvent("sem lembrete depois", 10, null)
        )
        assertEquals(listOf("quinze minutos", "sem lembrete agora", "uma hora"), notified)
    }

    @Test
    fun allDayEventsAndTheAccountTimeZoneFollowTheSameMinute() {
        // The saved config sets the Asia/Tokyo zone for the owner; the expected minute must stay
        // the same as without it.
        AccountManager.saveCalendarConfig(
            owner, CalendarConfig(CalendarViewFormat.DAY, alarmEnabled = true, alarmTime = 15, eventLength = 60, timezone = "Asia/Tokyo")
        )
        // With 30 minutes ahead and 30m the event is due now; 45 ahead with 30m is still 15
        // minutes away.
        val notified = tick(
            dailyEvent("dia inteiro", 30, "30m", allDay = true),
            dailyEvent("dia inteiro depois", 45, "30m", allDay = true)
        )
        assertEquals(listOf("dia inteiro"), notified)
    }

    @Test
    fun theTickIsScheduledAgainWhenRemindersAreTurnedBackOn() {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val scheduler = AlarmScheduler(context, alarms)
        // After enable and then disable, the shadow AlarmManager must list no alarm, and a second
        // enable must register exactly one.
        scheduler.enableAlarm()
        scheduler.disableAlarm()
        assertEquals(0, shadowOf(alarms).scheduledAlarms.size)

        scheduler.enableAlarm()
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)
    }
}
