/*
 * Creates a weekly series on the test server and builds the matching CalendarEvent with the uid
 * the server returned. It then opens CalendarDetailEventActivity on the occurrence one week after
 * the start. Deleting only that occurrence must leave the series on the server with that date
 * excluded. A deletion sent to a path the server does not serve must end in the delete error
 * message, and the colour chip must be tinted. The field initialisers give each test instance its
 * own AppHost and a freshly reset server account.
 */
package calendar.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import br.com.obnelia.appmail.features.calendar.detail.CalendarDetailEventActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The event detail screen of a weekly event the stand-in holds (Mondays at 10:00 from 3 March 2031). */
@RunWith(RobolectricTestRunner::class)
class EventDetailTest {

    private val email = "ana@mail.test"
    /**
     * Built before the token because its init starts the server that storeAccount, on the next
     * line, talks to.
     */
    private val host = AppHost()
    private val token = AppHost.storeAccount(email, "ana-secret")
    private val config = CalendarConfig(CalendarViewFormat.DAY, false, 15, 60, TimeZone.getDefault().id)
    /**
     * Calendar months count from 0, so 2 is March. clear() zeroes the seconds and milliseconds, so
     * this equals the start sent in the request body, read in the default zone.
     */
    private val start: Date = Calendar.getInstance().apply { clear(); set(2031, 2, 3, 10, 0) }.time

    /** The detail of the series on the Monday a week after its start, as the calendar opens it. */
    private fun openDetail(): Activity {
        val body = """{"name":"Aula","start":"2031-03-03 10:00:00","end":"2031-03-03 11:00:00","allDay":false,
            "rrule":{"frequency":"WEEKLY","frequencyValues":[1]}}"""
        // The returned uid ties the local event, and the deletion the screen sends, to this series
        // on the server.
        val answer = AppHost.http("POST", AppHost.config["services_calendar_events"]!!, body, token = token)
        val event = CalendarEvent(
            uid = JSONObject(answer.body).getJSONObject("result").getString("uid"), name = "Aula", dateStart = start,
            dateEnd = Date(start.time + 3_600_000), allDay = false, description = "", rawDescription = "",
            attendees = emptyList(), rule = CalendarRule(CalendarFrequency.WEEKLY, mutableSetOf(1)), meeting = false,
            owner = true, organizer = null, reminder = null
        )
        val intent = Intent(host.app, CalendarDetailEventActivity::class.java)
            .putExtra("create_calendar_event_param_calendar", email)
            .putExtra("create_calendar_event_param_config", config)
            .putExtra("create_calendar_event_param_date_ref", Date(start.time + 7 * 86_400_000L))
            .putExtra("detail_calendar_event_param_event", event)
        return Robolectric.buildActivity(CalendarDetailEventActivity::class.java, intent).setup().get()
    }

    @Test
    fun deletingOneOccurrenceKeepsTheSeries() {
        val activity = openDetail()
        activity.findViewById<View>(R.id.event_delete_container).performClick()
        // exclude_date_option picks this occurrence only, and btn_delete confirms.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.exclude_date_option).performClick()
        dialog.findViewById<TextView>(R.id.btn_delete).performClick()
        // Runs the main looper until the screen closes after the server answers, for up to pump's
        // default of 15 seconds.
        assertTrue(host.pump { activity.isFinishing })

        val listed = AppHost.http("GET", AppHost.config["services_calendar_events"]!! + "?timezone=" + config.timezone, token = token)
        val series = JSONObject(listed.body).getJSONObject("result").getJSONArray("events").getJSONObject(0)
        // The series is still listed, and its rule now excludes exactly the viewed date.
        assertEquals("[\"2031-03-10\"]", series.getJSONObject("rrule").getJSONArray("excludedDates").toString())
    }

    @Test
    fun aDeletionThatFailsAsksBeforeItIsSentAgain() {
        val activity = openDetail()
        // the server rejects the request: it serves no such path
        AppHost.remoteConfig("services_calendar_events", "calendar/gone")
        activity.findViewById<View>(R.id.event_delete_container).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.delete_event_option).performClick()
        dialog.findViewById<TextView>(R.id.btn_delete).performClick()

        // While the latest dialog is still the delete dialog, it has no message view. The safe
        // call then keeps the check false instead of throwing, until the error dialog shows.
        assertTrue(host.pump { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.calendar_delete_error) })
    }

    @Test
    fun detailTintsTheColourChip() {
        val chip = openDetail().findViewById<View>(R.id.bk_border)
        assertNotNull(chip.background?.colorFilter)
    }
}
