package host

import android.app.NotificationManager
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.Folder.FolderType
import br.com.obnelia.appmail.service.UOFirebaseInstanceService
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mailbox of a stored account, as the stand-in serves it. */
@RunWith(RobolectricTestRunner::class)
class MailboxFlowTest {

    private lateinit var host: AppHost

    private fun deliver(subject: String) = AppHost.admin(
        "deliver",
        """{"email":"ana@mail.test","from":{"email":"bruno@mail.test","name":"Bruno Lima"},"subject":"$subject","body":"Hi"}"""
    )

    @Before
    fun setUp() {
        host = AppHost()
        // an account stored by an earlier login, on a device past the onboarding
        AppHost.storeAccount("ana@mail.test", "ana-secret")
        deliver("Lunch on Friday")
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        host.launch()
        assertTrue(host.pump { host.activity is BoxActivity && "Lunch on Friday" in host.texts() })
    }

    @Test
    fun startWithStoredAccountListsTheInbox() {
        val texts = host.texts()

        assertTrue(texts.toString(), FolderType.INBOX.displayName in texts)
        assertTrue(texts.toString(), "ana@mail.test" in texts)
        assertTrue(texts.toString(), texts.any { "Bruno Lima" in it })
    }

    @Test
    fun drawerListsTheFolders() {
        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)

        assertTrue(host.pump {
            host.texts(host.find<NavigationView>()).containsAll(listOf(FolderType.SENT.displayName, FolderType.TRASH.displayName))
        })
    }

    @Test
    fun pullToRefreshShowsAMailThatArrivedMeanwhile() {
        deliver("Meeting moved")
        val swipe = host.find<SwipeRefreshLayout>()!!
        // the pull gesture's end: the layout tells its listener
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        assertTrue(host.pump { "Meeting moved" in host.texts() })
    }

    @Test
    fun pushOfANewMailNotifiesIt() {
        deliver("Invoice due")
        // the account was stored after AppMail.onCreate: register its receivers as a start with that account does
        AppMail.registerReceivers()
        val push = mapOf("type" to "new_message", "email" to "ana@mail.test", "folder" to "INBOX")
        Robolectric.setupService(UOFirebaseInstanceService::class.java).onMessageReceived(RemoteMessage("push", push))

        val notifications = shadowOf(AppMail.context.getSystemService(NotificationManager::class.java))
        val notification = {
            notifications.allNotifications.firstOrNull { n -> n.extras.keySet().any { "Invoice due" in "${n.extras.get(it)}" } }
        }
        assertTrue(host.pump { notification() != null })

        // its tap opens the mail, which is then read and no longer notified
        notification()!!.contentIntent.send()
        assertTrue(host.pump { host.activity is ReadActivity && mailOnStandIn("Invoice due").getBoolean("read") && notification() == null })
    }

    @Test
    fun tappedMailReplacesTheListUntilBack() {
        val box = host.activity as BoxActivity
        val list = host.find<RecyclerView>(box.findViewById(R.id.frame))!!
        val reader = box.findViewById<ViewPager>(R.id.pager)
        assertFalse(reader.isShown)

        list.findViewById<View>(R.id.constraintContent).performClick()

        assertTrue(host.pump { reader.isShown && !list.isShown && "Lunch on Friday" in host.texts(reader) })
        assertTrue(host.pump { mailOnStandIn("Lunch on Friday").getBoolean("read") })
        reader.findViewById<View>(R.id.frameStarred).performClick()
        assertTrue(host.pump { mailOnStandIn("Lunch on Friday").getBoolean("starred") })
        assertTrue(reader.isShown)

        box.onBackPressed()

        assertTrue(host.pump { list.isShown && !reader.isShown })
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.imgBarLeft).visibility)
    }

    private fun mailOnStandIn(subject: String) = JSONObject(AppHost.admin("state").body).getJSONObject("accounts")
        .getJSONObject("ana@mail.test").getJSONArray("messages").let { m -> (0 until m.length()).map { m.getJSONObject(it) } }
        .first { it.getString("subject") == subject }
}
