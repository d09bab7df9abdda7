/*
 * Builds a notification action PendingIntent with NotificationIntents, takes the Intent it wraps
 * through Robolectric's shadow and hands it straight to MailNotificationActionReceiver, then
 * records what reaches EventBus. Mark-read is expected to post a FolderMailSelection, while spam
 * and remove each post a FolderMailPair. An intent whose mail data was swapped for another uid
 * must post nothing. Registering in setUp and unregistering in tearDown confine the recording to a
 * single test.
 */
package app.notification

import app.mail.holder.FolderMailPair
import app.mail.holder.FolderMailSelection
import br.com.obnelia.appmail.broadcast.MailNotificationActionReceiver
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A notification action built by the poster is recognised by MailNotificationActionReceiver.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationActionTest {

    /**
     * Both subscribers append to this list, so order and count can be checked across both event
     * types.
     */
    private val received = mutableListOf<Any>()

    @Subscribe
    fun onEvent(event: FolderMailSelection) {
        received += event
    }

    @Subscribe
    fun onEvent(event: FolderMailPair) {
        received += event
    }

    @Before
    fun setUp() {
        AppHost.device(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    private val context get() = RuntimeEnvironment.getApplication()

    private fun notification(uid: Int) = MailNotificationData(
        "a@x",
        Folder.folderInbox(),
        MailPreview(uid, Person("s@x"), null, "Oi", false, false, false, false, false, "20240101120000", false, false, null)
    )

    private fun deliver(labelId: Int, data: MailNotificationData) {
        // The action is picked by a string resource id; savedIntent is the Intent the
        // PendingIntent wraps, so the receiver runs directly without a system broadcast.
        val pending = NotificationIntents().makeActionIntent(7, context, labelId, data)
        MailNotificationActionReceiver().onReceive(context, shadowOf(pending).savedIntent)
    }

    @Test
    fun markReadActionPostsTheReadEventForThatMail() {
        deliver(R.string.notification_action_mark_read, notification(41))

        // single() fails if any other event was posted, so exactly one event is required.
        val event = received.single() as FolderMailSelection
        assertEquals(41, event.mail.uid)
        assertEquals(Folder.folderInbox().folderName, event.folderFrom.folderName)
    }

    @Test
    fun spamAndRemovePostTheMoveEvent() {
        deliver(R.string.notification_action_mark_spam, notification(1))
        deliver(R.string.notification_action_remove, notification(2))

        // Events arrive in delivery order, uid 1 then uid 2, and both must be FolderMailPair.
        assertEquals(listOf(1, 2), received.map { (it as FolderMailPair).mail.uid })
    }

    @Test
    fun anActionKeyForAnotherMailIsIgnored() {
        val pending = NotificationIntents().makeActionIntent(7, context, R.string.notification_action_mark_read, notification(41))
        val intent = shadowOf(pending).savedIntent
        // The extra is replaced with data for uid 42 while the rest of the intent was built for
        // uid 41, and the receiver is expected to drop the mismatch.
        intent.putExtra("extra_mail_data", MailActionData(42, "a@x", Folder.folderInbox().folderName, "s@x"))

        MailNotificationActionReceiver().onReceive(context, intent)

        assertTrue(received.isEmpty())
    }
}
