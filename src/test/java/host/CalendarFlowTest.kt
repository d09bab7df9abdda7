package host

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.model.Folder.FolderType
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The calendar tab of a stored account lists the events the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class CalendarFlowTest {

    /** Writes an event tomorrow at 10:00 into the account's default calendar, as another client would. */
    private fun addEvent(token: String, name: String) {
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 0)
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val end = (start.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 1) }
        val body = """{"name":"$name","start":"${format.format(start.time)}","end":"${format.format(end.time)}","allDay":false}"""
        assertEquals(200, AppHost.http("POST", AppHost.config["services_calendar_events"]!!, body, token = token).status)
    }

    @Test
    fun calendarTabListsTheServersEventsAndItsDayView() {
        val host = AppHost()
        addEvent(AppHost.storeAccount("ana@mail.test", "ana-secret"), "Piano lesson")
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        host.launch()
        assertTrue(host.pump { host.activity is BoxActivity })

        val tabs = host.find<BottomNavigationView>()!!
        tabs.selectedItemId = R.id.action_calendar

        assertTrue(host.texts().toString(), host.pump { "Piano lesson" in host.texts() })

        // the drawer's day view lays out its pages
        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)
        assertTrue(host.tap(host.activity!!.getString(R.string.calendar_view_day), host.find<NavigationView>()))
        assertTrue(host.pump { host.activity!!.findViewById<View>(R.id.dayPager)?.let { it.isShown && it.width > 0 } == true })

        // back on the mail tab, the folder and the account; the contacts tab has a title of its own
        val bar = (host.activity as BoxActivity).supportActionBar!!
        tabs.selectedItemId = R.id.action_mail
        assertTrue(host.pump { bar.title == FolderType.INBOX.displayName && bar.subtitle == "ana@mail.test" })
        tabs.selectedItemId = R.id.action_contacts
        assertTrue(host.pump { bar.title == "Contatos" })
    }
}
