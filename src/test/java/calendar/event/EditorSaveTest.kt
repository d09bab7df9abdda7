/*
 * Opens CalendarAddEventActivity on an existing event and lets a test change it through the
 * screen. It then saves with the check action and returns the single row the save left in the
 * local database. rulesArePinnedToTheStartDate passes rule values that disagree with the start
 * date and expects the saved value to follow the date. The other test picks working days in the
 * repeat dialog for an event that has no rule. setUp gives each test a new AppHost and a freshly
 * reset server account.
 */
package calendar.event

import android.content.Intent
import android.view.View
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.CalendarEventModel
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Saving an edited event through the editor and the stand-in server: the rule is pinned to the start
 * date, weekly on the start weekday, monthly on the day of the month, yearly on the day of the year.
 * The local copy shows what was saved.
 */
@RunWith(RobolectricTestRunner::class)
class EditorSaveTest {

    private val email = "ana@mail.test"
    private lateinit var host: AppHost
    private val config = CalendarConfig(CalendarViewFormat.DAY, false, 15, 60, TimeZone.getDefault().id)

    @Before
    fun setUp() {
        host = AppHost()
        // Resets the server and stores the account on the device. The token it returns is not
        // needed here.
        AppHost.storeAccount(email, "ana-secret")
    }

    /**
     * month is 1-based here and converted for Calendar. The time is 10:00 in the default zone, the
     * same zone that config names.
     */
    private fun at(month: Int, dayOfMonth: Int): Date = Calendar.getInstance().apply {
        clear()
        set(2031, month - 1, dayOfMonth, 10, 0)
    }.time

    private fun saved(start: Date, rule: CalendarRule?, edit: (CalendarAddEventActivity) -> Unit = {}): CalendarEventModel {
        val event = CalendarEvent(
            uid = "e1", name = "Aula", dateStart = start, dateEnd = Date(start.time + 3_600_000), allDay = false,
            description = "", rawDescription = "", attendees = emptyList(), rule = rule, meeting = false,
            owner = true, organizer = null, reminder = null
        )
        val intent = Intent(host.app, CalendarAddEventActivity::class.java)
            .putExtra("create_calendar_event_param_calendar", email)
            .putExtra("create_calendar_event_param_config", config)
            .putExtra("create_calendar_event_param_date_ref", start)
            .putExtra("detail_calendar_event_param_event", event)
        val activity = Robolectric.buildActivity(CalendarAddEventActivity::class.java, intent).setup().get()
        // The table is cleared after the screen is set up and before the save, so the single()
        // below sees only what the save wrote.
        AppMail.db.calendarEventModelDao().clearAll()
        edit(activity)

        shadowOf(activity).clickMenuItem(R.id.action_check)
        // On timeout, the visible texts become the failure message, showing what the screen
        // displays instead of closing.
        assertTrue(host.texts().toString(), host.pump { activity.isFinishing })
        // single() throws unless exactly one row is stored.
        return AppMail.db.calendarEventModelDao().listAll().single()
    }

    @Test
    fun rulesArePinnedToTheStartDate() {
        // 3 March 2031 is a Monday (weekday 1).
        val weekly = saved(at(3, 3), CalendarRule(CalendarFrequency.WEEKLY, mutableSetOf(1)))
        assertEquals("WEEKLY" to "1", weekly.ruleFrequency to weekly.ruleFrequencyValue)

        val monthly = saved(at(3, 15), CalendarRule(CalendarFrequency.MONTHLY, mutableSetOf(2)))
        // The rule asks for value 2, but the start is 15 March, so the saved value is 15.
        assertEquals("MONTHLY" to "15", monthly.ruleFrequency to monthly.ruleFrequencyValue)

        // 1 February is day 32 of the year.
        val yearly = saved(at(2, 1), CalendarRule(CalendarFrequency.YEARLY, mutableSetOf(1)))
        // The 31 days of January plus 1 give 32, which replaces the value 1 passed in.
        assertEquals("YEARLY" to "32", yearly.ruleFrequency to yearly.ruleFrequencyValue)
    }

    @Test
    fun workingDaysChosenInTheRepeatDialogAreSavedMondayToFriday() {
        val saved = saved(at(3, 3), null) { activity ->
            activity.findViewById<View>(R.id.event_repeat_layout).findViewById<View>(R.id.event_repeat).performClick()
            // tap returns false when no visible view shows that text, so a missing option fails
            // here.
            assertTrue(host.tap(activity.getString(R.string.calendar_frequency_working_days)))
        }
        assertEquals("DAILY" to "1,2,3,4,5", saved.ruleFrequency to saved.ruleFrequencyValue)
    }
}
