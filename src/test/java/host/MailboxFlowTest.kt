package host

import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.mail.holder.NetworkStatus
import app.mail.ui.BoxFragment
import app.mail.ui2.MailListController
import app.mail.ui2.Paginator
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.Folder.FolderType
import br.com.obnelia.appmail.service.UOFirebaseInstanceService
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.navigation.NavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The mailbox of a stored account, as the stand-in serves it. */
@RunWith(RobolectricTestRunner::class)
class MailboxFlowTest {

    private lateinit var host: AppHost
    private lateinit var token: String

    private fun deliver(subject: String) = AppHost.admin(
        "deliver",
        """{"email":"ana@mail.test","from":{"email":"bruno@mail.test","name":"Bruno Lima"},"subject":"$subject","body":"Hi"}"""
    )

    @Before
    fun setUp() {
        host = AppHost()
        // an account stored by an earlier login, with a folder and its sub-folder, on a device past the onboarding
        token = AppHost.storeAccount("ana@mail.test", "ana-secret")
        for (name in listOf("Projetos", "Projetos.Arquivo")) {
            val body = """{"email":"ana@mail.test","folder_name":"$name"}"""
            AppHost.http("POST", AppHost.config["services_folder_create"]!!, body, token = token)
        }
        deliver("Lunch on Friday")
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        host.launch()
        // the list shows, and the app has handed its rows on to the reader, as a user waits for before a tap
        assertTrue(host.pump { host.activity is BoxActivity && "Lunch on Friday" in host.texts() && host.idle() })
    }

    @Test
    fun startWithStoredAccountListsTheInbox() {
        val texts = host.texts()

        assertTrue(texts.toString(), FolderType.INBOX.displayName in texts)
        assertTrue(texts.toString(), "ana@mail.test" in texts)
        assertTrue(texts.toString(), texts.any { "Bruno Lima" in it })
    }

    @Test
    @Config(qualifiers = "h1500dp") // a screen that shows the whole drawer
    fun drawerListsEveryFolderAndOpensTheUnreadOnes() {
        val nav = host.find<NavigationView>()
        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)
        val system = listOf(FolderType.INBOX, FolderType.UNREAD, FolderType.STARRED, FolderType.SPAM, FolderType.DRAFT,
            FolderType.SENT, FolderType.TRASH, FolderType.OUTBOX).map { it.displayName }
        // the server's folders and the app's own, in the model's order; the sub-folder under its parent
        assertTrue(host.pump { host.texts(nav).filter { it in system } == system })
        assertTrue(host.tap((host.activity as BoxActivity).getString(R.string.todas_pastas), nav))
        assertTrue(host.pump { ("Projetos" to "Arquivo") in host.texts(nav).zipWithNext() })

        deliver("Meeting moved")
        assertTrue(host.tap(FolderType.UNREAD.displayName, nav))

        assertTrue(host.pump { "Meeting moved" in host.texts() })
    }

    @Test
    fun accountAddedFromTheDrawerTakesTheSubtitle() {
        AppHost.remoteConfig("login_version", "V1")
        val box = host.activity as BoxActivity
        // the drawer's "add account" row, then the password dialog
        box.navigationPresenter.onAddAccount()
        assertTrue(host.pump { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.edtUser) != null })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtUser).setText("bruno@mail.test")
        dialog.findViewById<EditText>(R.id.edtPass).setText("bruno-secret")
        dialog.findViewById<View>(R.id.btnEnter).performClick()

        assertTrue(host.pump { box.supportActionBar!!.subtitle == "bruno@mail.test" })
    }

    /** The user pulls the list down to refresh it. */
    private fun pullToRefresh() {
        val swipe = host.find<SwipeRefreshLayout>()!!
        // the pull gesture's end: the layout tells its listener
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pullToRefreshShowsAMailThatArrivedMeanwhile() {
        deliver("Meeting moved")
        pullToRefresh()

        assertTrue(host.pump { "Meeting moved" in host.texts() })
    }

    @Test
    fun mailReachedByPagingInTheReaderIsRead() {
        deliver("Budget review")
        pullToRefresh()
        assertTrue(host.pump { "Budget review" in host.texts() && host.idle() })
        val reader = host.activity!!.findViewById<ViewPager>(R.id.pager)
        assertTrue(host.tap("Budget review"))
        // the pager loads the next mail (the stand-in marks it read), which stays unread while not shown
        val uid = mailOnStandIn("Lunch on Friday").getInt("uid")
        assertTrue(host.pump { AppMail.db.mailReadDao().get("ana@mail.test", "INBOX", uid) != null && !mailOnStandIn("Lunch on Friday").getBoolean("read") })

        reader.currentItem = reader.currentItem + 1

        assertTrue(host.pump { mailOnStandIn("Lunch on Friday").getBoolean("read") })
    }

    @Test
    @Config(qualifiers = "h1500dp") // a screen that shows the whole drawer
    fun starredListOfTwoMailsEndsWithNoMore() {
        deliver("Budget review")
        val uids = AppHost.mails("ana@mail.test").map { it.getInt("uid") }
        val star = """{"email":"ana@mail.test","folder":"INBOX","uids":$uids,"action":"starred"}"""
        assertEquals(200, AppHost.http("POST", AppHost.config["services_mail_action"]!!, star, token = token).status)
        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)
        assertTrue(host.pump { host.tap(FolderType.STARRED.displayName, host.find<NavigationView>()) })

        // the list ends in "no more mails", and stays so once the answers are in
        val box = host.activity as BoxActivity
        val end = listOf("Lunch on Friday", "Budget review", box.getString(R.string.nao_ha_mais_emails_nesta_pasta))
        assertTrue(host.pump { host.texts().containsAll(end) && host.idle() })
        host.pump(2_000) { false }
        assertTrue(host.texts().toString(), host.texts().containsAll(end))
        // no second page was asked for (its empty answer, arriving last, emptied the footer)
        val controller = box.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().single().presenter
        val pages = MailListController::class.java.getDeclaredField("paginationState").apply { isAccessible = true }
        assertEquals(1, (pages.get(controller) as Paginator).page)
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

        assertTrue(host.texts().toString(), host.pump { reader.isShown && !list.isShown && "Lunch on Friday" in host.texts(reader) })
        assertTrue(host.pump { mailOnStandIn("Lunch on Friday").getBoolean("read") })
        reader.findViewById<View>(R.id.frameStarred).performClick()
        assertTrue(host.pump { mailOnStandIn("Lunch on Friday").getBoolean("starred") })
        assertTrue(reader.isShown)

        box.onBackPressed()

        assertTrue(host.pump { list.isShown && !reader.isShown })
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.imgBarLeft).visibility)
    }

    @Test
    fun ratingPromptShowsOnTheStartThatReachesTheMinimum() {
        AppHost.remoteConfig("rating_alert", """{"enabled":true,"min_sessions":2}""")
        host.launch()

        assertTrue(host.pump { "Avaliar agora" in host.texts() })
        // once the user has chosen ("later"), a network change does not show the prompt again
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.frameLater).performClick()
        EventBus.getDefault().post(NetworkStatus(true))
        assertFalse(host.pump(2_000) { "Avaliar agora" in host.texts() })
    }

    /** The stand-in's folder of each of the account's mails. */
    private fun serverFolders() = AppHost.mails("ana@mail.test").map { it.getString("folder") }

    @Test
    @Config(qualifiers = "h1500dp") // a screen that shows the whole drawer
    fun swipedMailGoesToTheTrashWhoseHeaderEmptiesIt() {
        val box = host.activity as BoxActivity
        val list = host.find<RecyclerView>(box.findViewById(R.id.frame))!!
        val fragment = box.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().single()
        // the ItemTouchHelper's report of a row swiped to the start
        fragment.presenter.touchHelper.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.START)

        assertTrue(host.pump { serverFolders() == listOf("Trash") })

        host.find<DrawerLayout>()!!.openDrawer(GravityCompat.START, false)
        assertTrue(host.pump { host.tap(FolderType.TRASH.displayName, host.find<NavigationView>()) })
        assertTrue(host.pump { "Lunch on Friday" in host.texts() })
        assertTrue(host.tap(box.getString(R.string.esvaziar_titulo, FolderType.TRASH.displayName)))
        assertTrue(host.pump { host.tap("Apagar") })

        assertTrue(host.pump { serverFolders().isEmpty() })
    }

    private fun mailOnStandIn(subject: String) = AppHost.mails("ana@mail.test").first { it.getString("subject") == subject }
}
