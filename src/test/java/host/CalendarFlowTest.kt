package host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.calendar3.CalendarFragment
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.model.Folder.FolderType
import br.com.obnelia.appmail.weekview.customview.EventGridView
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.CalendarViewModel

/** The calendar tab of a stored account lists the events the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class CalendarFlowTest {

    private lateinit var host: AppHost
    private lateinit var tabs: BottomNavigationView
    private val allDay = listOf("Feriado", "Plantão", "Mudança")

    /** Writes an event [days] from today at [hour]:00 into the account's default calendar, as another client would. */
    private fun addEvent(token: String, name: String, days: Int, hour: Int, allDay: Boolean = false) {
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, days)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val end = (start.clone() as Calendar).apply { add(if (allDay) Calendar.DAY_OF_MONTH else Calendar.HOUR_OF_DAY, 1) }
        val body = """{"name":"$name","start":"${format.format(start.time)}","end":"${format.format(end.time)}","allDay":$allDay}"""
        assertEquals(200, AppHost.http("POST", AppHost.config["services_calendar_events"]!!, body, token = token).status)
    }

    @Before
    fun setUp() {
        host = AppHost()
        val token = AppHost.storeAccount("ana@mail.test", "ana-secret")
        addEvent(token, "Piano lesson", 1, 10)
        addEvent(token, "Late call", 0, 22)
        allDay.forEach { addEvent(token, it, 0, 0, allDay = true) }
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        host.launch()
        assertTrue(host.pump { host.activity is BoxActivity })
        tabs = host.find<BottomNavigationView>()!!
    }

    /** Opens the calendar tab and, once its list shows today's first event, the view named [view] from its drawer. */
    private fun openView(view: Int) {
        tabs.selectedItemId = R.id.action_calendar
        assertTrue(host.texts().toString(), host.pump { allDay[0] in host.texts() })
        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)
        assertTrue(host.tap(host.activity!!.getString(view), host.find<NavigationView>()))
    }

    /** The shown grid that holds the event [name]; its view lies wholly inside the grid. */
    private fun gridOf(name: String): EventGridView? {
        fun grids(v: View): List<EventGridView> = when {
            !v.isShown -> emptyList()
            v is EventGridView -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { grids(v.getChildAt(it)) }
            else -> emptyList()
        }
        return grids(host.activity!!.window.decorView).firstOrNull { grid ->
            (0 until grid.childCount).map(grid::getChildAt)
                .any { name in host.texts(it) && it.top >= 0 && it.bottom <= grid.height }
        }
    }

    @Test
    fun calendarTabListsTheServersEventsAndItsDayView() {
        openView(R.string.calendar_view_day)
        // the day's page is a whole day tall: the 22:00 event lies inside its grid
        assertTrue(host.pump { gridOf("Late call") != null })

        // the next day's page shows that day's event
        val pager = host.activity!!.findViewById<ViewPager2>(R.id.dayPager)
        pager.currentItem = pager.currentItem + 1
        assertTrue(host.pump { gridOf("Piano lesson") != null })

        // back on the mail tab, the folder and the account; the contacts tab has a title of its own
        val bar = (host.activity as BoxActivity).supportActionBar!!
        tabs.selectedItemId = R.id.action_mail
        assertTrue(host.pump { bar.title == FolderType.INBOX.displayName && bar.subtitle == "ana@mail.test" })
        tabs.selectedItemId = R.id.action_contacts
        assertTrue(host.pump { bar.title == "Contatos" })
    }

    @Test
    fun dayViewFoldsTheAllDayEventsAfterTheFirstBehindTheMoreRow() {
        openView(R.string.calendar_view_day)
        val more = host.activity!!.getString(R.string.calendar_more_events, 2)
        val folded = host.pump { more in host.texts() }
        assertTrue(host.texts().toString(), folded)
        assertEquals(1, host.texts().count { it in allDay })

        assertTrue(host.tap(more))
        assertTrue(host.pump { host.texts().containsAll(allDay) })
    }

    @Test
    fun weekViewShowsTheEventsOnTheirDays() {
        openView(R.string.calendar_view_week)

        // each event in the column of its week day (the week starts on Sunday; tomorrow may be in the next week)
        fun column(name: String) = gridOf(name)?.let { (it.parent as ViewGroup).indexOfChild(it) }
        val weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        assertTrue(host.pump { column("Late call") == weekDay })
        if (weekDay < 6) assertTrue(host.pump { column("Piano lesson") == weekDay + 1 })
    }

    @Test
    fun leavingTheCalendarSoonAfterItLoadsKeepsTheApp() {
        tabs.selectedItemId = R.id.action_calendar
        val box = host.activity as BoxActivity
        val calendar = ViewModelProvider(box)[CalendarViewModel::class.java]
        // its events are loaded: the view mode is applied, and its commit posted for 500 ms later
        assertTrue(host.pump { box.supportFragmentManager.fragments.any { it is CalendarFragment && it.isResumed } && calendar.viewMode().value != null })

        // E-mails 200 ms later, before that commit and while the calendar's exit transition still runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        tabs.selectedItemId = R.id.action_mail

        assertTrue(host.pump { box.supportActionBar!!.title == FolderType.INBOX.displayName })
        // past the calendar's delayed commit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
