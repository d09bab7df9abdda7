/*
 * Exercises SendMailManager against a fresh in-memory Room database, which is installed into the
 * shared AppMail globals before each test and closed after it. Outbox rows are stored through
 * mailSendDao. The tests then drive send, commitSend, cancelSend, reset and restoreDraft, and read
 * the outcome back through isSending, the DAO and an EventBus subscription. They expect a deferred
 * send to stay idle until it is committed. Cancelling is expected to delete the row and post a
 * TimeHolder carrying its id, and rows already stored when a manager is built are expected to
 * resume one at a time.
 */
package app.mail.send

import android.app.Application
import androidx.room.Room
import app.cache.RemoteConfigManager
import app.mail.holder.TimeHolder
import app.preferences.MailPreferences
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AppDatabase
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The outbox queue: deferred sends wait for the undo snackbar, undo cancels and restores a
 * draft. Rows without a readable mail fail to map and stay queued for a retry, so no request
 * leaves the machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendMailManagerTest {

    @Before
    fun setUp() {
        // The AppMail fields are static state shared by every test, so each one is set again here
        // before any manager is built.
        val context = RuntimeEnvironment.getApplication()
        AppMail.context = context
        AppMail.preferences = MailPreferences(context)
        AppMail.configFirebaseManager = RemoteConfigManager(context.assets)
        // allowMainThreadQueries lets the DAO calls in the test bodies run synchronously on the
        // test thread; without it Room rejects queries on the main thread.
        AppMail.db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() {
        // Closing discards the in-memory database, so no outbox row carries over into the next
        // test.
        AppMail.db.close()
    }

    /**
     * Stores an outbox row with no reference and no mail and returns its generated id; add returns
     * a nullable id, hence the !!.
     */
    private fun storeSend(): Long = AppMail.db.mailSendDao().add(MailSend(null, null, "a@x", "", ""))!!

    @Test
    fun deferredSendStartsOnlyOnCommit() {
        val manager = SendMailManager(AppMail.context)
        val id = storeSend()

        // true defers the send: the row is queued, but isSending stays false until commitSend.
        manager.send(id, true)
        assertFalse(manager.isSending(id))

        manager.commitSend(id)
        assertTrue(manager.isSending(id))
    }

    /**
     * Collects the time of each TimeHolder posted while this instance is registered; in the undo
     * test that value must equal the cancelled row's id.
     */
    private val removedFromOutbox = mutableListOf<Long>()

    @Subscribe
    fun onEvent(event: TimeHolder) {
        removedFromOutbox += event.time
    }

    @Test
    fun undoCancelsTheSendAndTheLaterDismissCommitsNothing() {
        val manager = SendMailManager(AppMail.context)
        val id = storeSend()
        manager.send(id, true)
        // Registration comes after send, so only events from the cancel and the later commit are
        // recorded.
        EventBus.getDefault().register(this)

        // cancelSend lives on the companion and takes only the id; it runs before commitSend, as
        // when undo is pressed before the snackbar is dismissed.
        SendMailManager.cancelSend(id)
        manager.commitSend(id)
        EventBus.getDefault().unregister(this)

        assertFalse(manager.isSending(id))
        assertNull(AppMail.db.mailSendDao().get(id))
        // Exactly one TimeHolder is expected, so the commit that follows the cancel must post
        // nothing.
        assertEquals(listOf(id), removedFromOutbox)
    }

    @Test
    fun pendingRowsResumeOneAtATimeAndCancelHandsTheSlotOn() {
        val first = storeSend()
        val second = storeSend()
        // The manager is built after both rows exist, so it must pick them up on construction,
        // with only the first one running.
        val manager = SendMailManager(AppMail.context)

        assertTrue(manager.isSending(first))
        assertFalse(manager.isSending(second))

        // Cancelling the running row frees the single slot, which then passes to the next stored
        // row.
        SendMailManager.cancelSend(first)
        assertFalse(manager.isSending(first))
        assertTrue(manager.isSending(second))
    }

    @Test
    fun resetDropsWaitingAndRunningSends() {
        val manager = SendMailManager(AppMail.context)
        val running = storeSend()
        val waiting = storeSend()
        manager.send(running)
        manager.send(waiting, true)

        // reset clears both the running send and the deferred one, so the later commit finds
        // nothing to start.
        manager.reset()
        manager.commitSend(waiting)

        assertFalse(manager.isSending(running))
        assertFalse(manager.isSending(waiting))
    }

    @Test
    fun restoreDraftCopiesTheMailIntoANewDraft() {
        // Positional arguments in constructor order; only the subject is read back later.
        val mail = Mail(
            0, Person("a@x"), listOf(Person("b@x")), "Assunto", false, false, false, false, true,
            "20240101120000", false, false, "<p>corpo</p>", MimeTypeMail.HTML.value, null, null, null, null, null
        )
        // remoteUid is set after construction; it must be carried onto the restored draft along
        // with the mail.
        val send = MailSend("a@x", mail, null).apply { remoteUid = 77L }
        val sendId = AppMail.db.mailSendDao().add(send)!!

        // The row is read back from the DAO rather than reusing send, so the restore works from
        // what was stored; the draftId of the nullable result keys the new row in mailDraftDao.
        val restored = SendMailManager.restoreDraft(AppMail.db.mailSendDao().get(sendId)!!)

        assertNotNull(restored)
        val draft = AppMail.db.mailDraftDao().get(restored!!.draftId)!!
        assertEquals("Assunto", draft.mail?.subject)
        assertEquals(77L, draft.remoteUid)
    }
}
