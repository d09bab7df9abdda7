/*
 * Opens AppDatabase through Room, mostly in memory, and checks each DAO's storage rules. These
 * cover insertion order and per-account counts, update in place, replacement on an equal key,
 * pruning below a cutoff, and removal by single id or by list. One test writes a file-backed
 * database, closes it and reopens it, expecting the schema version and the stored row to be
 * intact.
 */
package br.com.obnelia.appmail.database

import android.app.Application
import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The DAO implementations against the schema AppDatabase_Impl creates and validates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // A fresh in-memory database per test keeps rows from crossing tests, and main-thread
        // queries are allowed so DAO calls run directly.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun databaseFileReopensAgainstTheValidatedSchema() {
        val context = RuntimeEnvironment.getApplication()
        // File-backed under a fixed name, so the second builder below opens the same data.
        val first = Room.databaseBuilder(context, AppDatabase::class.java, "reopen.db").allowMainThreadQueries().build()
        first.referenceDao().add(Reference("a@x", "INBOX", 7, SendType.REPLY.value))
        first.close()

        val second = Room.databaseBuilder(context, AppDatabase::class.java, "reopen.db").allowMainThreadQueries().build()
        // openHelper exposes the underlying SQLite database, whose version must read 10 after
        // reopening.
        assertEquals(10, second.openHelper.readableDatabase.version)
        // The reference is read back by id 1 and must still carry uid 7.
        assertEquals(7, second.referenceDao().get(1L)?.uid)
        second.close()
    }

    @Test
    fun outboxRowsKeepOrderAccountAndRemoteUid() {
        val dao = db.mailSendDao()
        val first = dao.add(MailSend(null, null, "a@x", "", "/p1"))!!
        // remoteUid is set after construction, because it is not among the constructor arguments.
        val second = dao.add(MailSend(null, 3L, "b@x", "", "/p2").apply { remoteUid = 42L })!!

        // getListId is expected to return ids in insertion order, and count only counts the a@x
        // row.
        assertEquals(listOf(first, second), dao.getListId())
        assertEquals(1, dao.count("a@x"))
        val loaded = dao.get(second)!!
        assertEquals(42L, loaded.remoteUid)
        assertEquals(3L, loaded.referenceId)

        // remove deletes the b@x row and clear deletes the remaining a@x row, which leaves the
        // outbox empty.
        dao.remove(loaded)
        dao.clear("a@x")
        assertEquals(emptyList<Long>(), dao.getListId())
    }

    @Test
    fun draftsUpdateInPlace() {
        val dao = db.mailDraftDao()
        val id = dao.add(MailDraft(null, null, "a@x", "", "/d"))!!
        val draft = dao.get(id)!!
        draft.remoteUid = 9L
        // update writes the changed remoteUid onto the same row, and getList filters by account,
        // so b@x finds nothing.
        dao.update(draft)

        assertEquals(9L, dao.getList("a@x").single().remoteUid)
        assertTrue(dao.getList("b@x").isEmpty())
    }

    @Test
    fun readCacheReplacesByKeyAndPrunesStrictlyBeforeCutoff() {
        val dao = db.mailReadDao()
        // Same account, folder and uid as the row above, so this add replaces it rather than
        // adding a second row: count stays 1 and the newer path is kept.
        dao.add(MailRead("a@x", "INBOX", 1, byteArrayOf(), 100L, "/old"))
        dao.add(MailRead("a@x", "INBOX", 1, byteArrayOf(), 200L, "/new"))
        dao.add(MailRead("b@x", "INBOX", 2, byteArrayOf(), 50L, "/b"))

        assertEquals(1, dao.count("a@x", "INBOX", 1))
        assertEquals("/new", dao.get("a@x", "INBOX", 1)?.pathMail)
        // getPrevious(200) keeps only rows whose value is below 200: the 50 of b@x qualifies,
        // while the 200 of a@x does not.
        assertEquals(listOf("/b"), dao.getPrevious(200L).map { it.pathMail })

        dao.clear("b@x")
        assertEquals(0, dao.count("b@x", "INBOX", 2))
    }

    @Test
    fun attachmentDownloadsFoundByRequestAndRemovedInBulk() {
        val dao = db.attachmentDownloadDao()
        // The last argument is the request id looked up by getByRequestId; the third row has none.
        dao.add(AttachmentDownload("1", "a.pdf", "application/pdf", "", 11L))
        dao.add(AttachmentDownload("2", "b.pdf", "application/pdf", "", 12L))
        dao.add(AttachmentDownload("3", "c.pdf", "application/pdf", "", null))

        assertEquals("2", dao.getByRequestId(12L)?.attachmentId)
        dao.remove(listOf("1", "2"))
        assertEquals(listOf("3"), dao.all().map { it.attachmentId })
        dao.remove("3")
        // The get operator returns null once the row is gone.
        assertNull(dao["3"])
    }

    @Test
    fun contactsArePerAccountAndReplacedOnAdd() {
        val dao = db.contactDao()
        // The same address and account replaces the earlier row with the new name and favourite
        // flag, while the same address under b@x stays a separate row.
        dao.add(Contact("p@x", "Paula", "a@x", false))
        dao.add(Contact("p@x", "Paula Souza", "a@x", true))
        dao.add(Contact("p@x", "Paula", "b@x", false))

        val contact = dao.getList("a@x").single()
        assertEquals("Paula Souza", contact.name)
        assertTrue(contact.isFavorite)
        assertEquals(1, dao.count("b@x"))
    }

    @Test
    fun storiesFoundByIntUidAndOldOnesDroppedExceptKeptChannel() {
        val dao = db.mailStoryDao()
        dao.add(MailStory("news@x", "INBOX", 5L, "a@x", 100L, true))
        dao.add(MailStory("app", "INBOX", 6L, "a@x", 100L, true))

        // find takes the uid as an Int (5), although the story stores it as a Long.
        assertNotNull(dao.find("a@x", "INBOX", "news@x", 5).singleOrNull())
        // Both stories are at 100, below the cutoff of 200, and only the story whose channel is
        // app survives.
        dao.deleteOld(200L, "app")
        assertEquals(listOf("app"), dao.list("a@x", "INBOX").map { it.channelId })
    }
}
