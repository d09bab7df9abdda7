/*
 * Exercises the backend AppHost serves through the app's own request classes and listeners. Each
 * helper builds a request whose listener hands its success value or Error to answer(). answer()
 * pumps the main looper until that result arrives and returns it as Any, and tests cast it to the
 * type they expect or read its error code. setUp resets the backend before each test. login also
 * registers a returned token with AccountManager, so requests that follow run as that account.
 */
package stubs.server

import app.login.AccountManager
import app.mail.send.MailSendMapping
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOFolderCreateRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderRenameRequest
import br.com.obnelia.appmail.requests.retrofit.UOFoldersRequest
import br.com.obnelia.appmail.requests.retrofit.UOLoginRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailListRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailMoveRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarConfigRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarCreateEventRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarListEventsRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarUserInfoRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import calendar2.CalendarEventFormData
import host.AppHost
import java.lang.ref.Reference
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stand-in backend as the app's own request classes and listeners use it. */
@RunWith(RobolectricTestRunner::class)
class StubServerTest {

    private lateinit var host: AppHost

    @Before
    fun setUp() {
        host = AppHost()
        // Clears backend state, so mails, folders or accounts changed by an earlier test do not
        // carry over.
        AppHost.admin("reset")
    }

    /**
     * Enqueues the request that [send] makes around its listener and runs the main looper until the listener
     * reports; the listener, which the request holds weakly, is kept until then.
     */
    private fun answer(send: (done: (Any) -> Unit) -> Any): Any {
        // Set by the listener's done. done takes Any, which is non-null, so a set result is never
        // null and null means no answer yet.
        var result: Any? = null
        // The lambda builds the listener, enqueues the request, and returns the listener so it can
        // be held below.
        val listener = send { result = it }
        assertTrue("no answer", host.pump { result != null })
        // reachabilityFence keeps the listener strongly reachable up to this point, so garbage
        // collection during the pump cannot drop it before it reports.
        Reference.reachabilityFence(listener)
        // Non-null here, because the assert above passed.
        return result!!
    }

    /** Signs in as the login screen does: the token is stored and the account becomes the current one. */
    private fun login(email: String, password: String): Any = answer { done ->
        object : UOLoginRequest.Listener {
            // Both branches end the wait. Afterwards login stores the token with AccountManager
            // only when the result is a SessionToken; a failed login returns the Error and adds no
            // account.
            override fun onLoginSuccess(sessionToken: SessionToken) = done(sessionToken)
            override fun onLoginError(error: Error) = done(error)
        }.also { UOLoginRequest(email, password, it).enqueue() }
    }.also { if (it is SessionToken) AccountManager.addAccount(email, it.code, "") }

    /**
     * Builds a folder from the given type's value; false and 0 are passed for every folder built
     * here.
     */
    private fun folder(name: String, type: Folder.FolderType = Folder.FolderType.USER) = Folder(name, type.value, false, 0)

    private fun list(email: String, folder: Folder): Any = answer { done ->
        object : UOMailListRequest.Listener {
            // An error ends the wait with the Error, and success ends it with the mails as a list;
            // the paging and new-mail flags are ignored.
            override fun onMailListError(error: Error, isFirst: Boolean) = done(error)
            override fun onMailListSuccess(mails: Array<MailPreview>, hasNext: Boolean, hasNew: Boolean,
                                           recents: Boolean, isFirst: Boolean) = done(mails.toList())
        }.also { UOMailListRequest(email, folder, null, null, it).enqueue() }
    }

    /**
     * If the answer was an Error, this cast throws ClassCastException, because Error is not a
     * List.
     */
    @Suppress("UNCHECKED_CAST")
    private fun mails(email: String, folder: Folder) = list(email, folder) as List<MailPreview>

    private fun subjects(email: String, folder: Folder) = mails(email, folder).map { it.subject }

    private fun send(mail: MailSendMapping): Any = answer { done ->
        object : UOMailSendRequest.Listener {
            // Success reports the id given to the request (7L), so the test can check that the
            // same id comes back.
            override fun onMailSendSuccess(id: Long) = done(id)
            override fun onMailSendError(id: Long, error: Error) = done(error)
        }.also { UOMailSendRequest(AccountManager.currentEmail, 7L, mail, -1, it).enqueue() }
    }

    private fun move(mails: List<MailPreview>, from: Folder, to: Folder): Any = answer { done ->
        object : UOMailMoveRequest.Listener {
            // Success yields the number of mails moved.
            override fun onMailMoveSuccess(count: Int, folderTo: Folder) = done(count)
            override fun onMailMoveError(count: Int, folderTo: Folder, error: Error) = done(error)
        }.also { UOMailMoveRequest(mails, from, to, it).enqueue() }
    }

    private fun delete(mails: List<MailPreview>, from: Folder): Any = answer { done ->
        object : UOMailDeleteRequest.Listener {
            // Success yields the number of mails deleted.
            override fun onMailDeleteSuccess(count: Int) = done(count)
            override fun onMailDeleteError(count: Int, error: Error) = done(error)
        }.also { UOMailDeleteRequest(mails, from, it).enqueue() }
    }

    /**
     * A new Account on every read; the folder requests run for this address.
     */
    private val ana get() = Account("ana@mail.test", "Ana")

    private fun createFolder(name: String): Any = answer { done ->
        object : UOFolderCreateRequest.Listener {
            // The success callback carries no value, so the requested name is passed on to mark
            // success.
            override fun onFolderCreateSuccess() = done(name)
            override fun onFolderCreateError(error: Error) = done(error)
        }.also { UOFolderCreateRequest(ana, name, it).enqueue() }
    }

    private fun renameFolder(name: String, newName: String): Any = answer { done ->
        object : UOFolderRenameRequest.Listener {
            // Success yields the new folder name.
            override fun onFolderRenameSuccess(folderName: String, newFolderName: String) = done(newFolderName)
            override fun onFolderRenameError(error: Error) = done(error)
        }.also { UOFolderRenameRequest(ana, name, newName, it).enqueue() }
    }

    private fun deleteFolder(name: String): Any = answer { done ->
        object : UOFolderDeleteRequest.Listener {
            // Success yields the name of the deleted folder.
            override fun onFolderDeleteSuccess(folname: String) = done(folname)
            override fun onFolderDeleteError(error: Error) = done(error)
        }.also { UOFolderDeleteRequest(ana, name, it).enqueue() }
    }

    /** The user folders under [parent] (the top level when null), as the move screen lists them. */
    private fun userFolders(parent: String? = null): List<String> = answer { done ->
        object : UOFoldersRequest.Listener {
            // If the answer is an Error, the cast to List below throws. Only USER-type folders are
            // kept, so system folders never appear in the compared lists.
            override fun onFoldersSuccess(folders: Array<Folder>) = done(folders.toList())
            override fun onFoldersError(error: Error) = done(error)
        }.also { UOFoldersRequest(ana, parent?.let { folder(it) }, it).enqueue() }
    }.let { folders ->
        (folders as List<*>).map { it as Folder }.filter { it.folderType == Folder.FolderType.USER.value }.map { it.folderName }
    }

    /**
     * A non-Error answer makes this cast throw and fails the test.
     */
    private fun code(answer: Any) = (answer as Error).code

    @Test
    fun mailSentToASecondAccountArrivesInItsInbox() {
        login("ana@mail.test", "ana-secret")
        // Sent from the signed-in account to the second account, with an HTML body and no cc or
        // bcc.
        val mail = MailSendMapping(Person("ana@mail.test", "Ana"), listOf(Person("bruno@mail.test", "Bruno")),
            null, null, "text/html", "Lunch", "<p>At noon?</p>", false, null)
        // The success callback echoes the id 7L that send() gave the request.
        assertEquals(7L, send(mail))
        // The sender keeps a copy in its Sent folder.
        assertEquals(listOf("Lunch"), subjects("ana@mail.test", folder("Sent", Folder.FolderType.SENT)))

        // Makes the second account current, so the list request that follows runs as the
        // recipient.
        login("bruno@mail.test", "bruno-secret")
        val arrived = mails("bruno@mail.test", folder("INBOX", Folder.FolderType.INBOX)).single()
        assertEquals("Lunch" to "ana@mail.test", arrived.subject to arrived.sender.email)
        // A newly arrived mail is unread.
        assertEquals(false, arrived.read)
    }

    @Test
    fun mailMovesAndIsDeletedToTheTrashThenForGood() {
        // Puts one mail in the account's inbox through the admin endpoint before the login.
        AppHost.admin("deliver", """{"email":"ana@mail.test","from":{"email":"bruno@mail.test"},"subject":"Offer"}""")
        login("ana@mail.test", "ana-secret")
        val inbox = folder("INBOX", Folder.FolderType.INBOX)
        val spam = folder("Spam", Folder.FolderType.SPAM)
        val trash = folder("Trash", Folder.FolderType.TRASH)

        // Moves the whole inbox listing, which is one mail, to Spam; the count moved is 1.
        assertEquals(1, move(mails("ana@mail.test", inbox), inbox, spam))
        assertEquals(emptyList<String>() to listOf("Offer"), subjects("ana@mail.test", inbox) to subjects("ana@mail.test", spam))

        // from another folder a delete goes to the trash; from the trash, for good
        assertEquals(1, delete(mails("ana@mail.test", spam), spam))
        assertEquals(emptyList<String>() to listOf("Offer"), subjects("ana@mail.test", spam) to subjects("ana@mail.test", trash))
        // A delete from the trash reports 1 and leaves the trash empty.
        assertEquals(1, delete(mails("ana@mail.test", trash), trash))
        assertEquals(emptyList<String>(), subjects("ana@mail.test", trash))
    }

    @Test
    fun folderIsCreatedRenamedAndDeleted() {
        login("ana@mail.test", "ana-secret")

        assertEquals("Projects", createFolder("Projects"))
        // A dotted name makes a sub-folder: "Projects.Old" is listed under "Projects" by its full
        // name.
        assertEquals("Projects.Old", createFolder("Projects.Old"))
        assertEquals(listOf("Projects") to listOf("Projects.Old"), userFolders() to userFolders("Projects"))
        // a rename takes the sub-folders along
        assertEquals("Archive", renameFolder("Projects", "Archive"))
        // Renaming the parent also changed the child's full name, to "Archive.Old".
        assertEquals(listOf("Archive") to listOf("Archive.Old"), userFolders() to userFolders("Archive"))
        assertEquals("Archive", deleteFolder("Archive"))
        // After the parent is deleted no user folder is left, so its sub-folder went with it.
        assertEquals(emptyList<String>(), userFolders())
    }

    @Test
    fun calendarEventIsCreatedAndListed() {
        login("ana@mail.test", "ana-secret")
        // Takes the default calendar from the calendar user info; the cast fails the test if an
        // Error came back.
        val calendar = (answer { done ->
            object : CalendarUserInfoRequest.Listener {
                override fun onUserInfoSuccess(calendarUserInfo: CalendarUserInfo) = done(calendarUserInfo)
                override fun onUserInfoError(error: Error) = done(error)
            }.also { CalendarUserInfoRequest(it).enqueue() }
        } as CalendarUserInfo).defaultCalendar
        val config = answer { done ->
            object : CalendarConfigRequest.Listener {
                override fun onCalendarConfigSuccess(calendarConfig: CalendarConfig) = done(calendarConfig)
                override fun onCalendarConfigError(error: Error) = done(error)
            }.also { CalendarConfigRequest(it).enqueue() }
        } as CalendarConfig

        // The event lasts 15 minutes, and its start is compared with the listed event's start
        // exactly.
        val start = GregorianCalendar(2026, 2, 10, 9, 0).time
        val form = CalendarEventFormData(name = "Standup", dateStart = start, dateEnd = GregorianCalendar(2026, 2, 10, 9, 15).time,
            organizer = "ana@mail.test", location = "Room 1")
        // The form is mapped with the default calendar and the config's timezone; the answer is
        // the new event's uid.
        val uid = answer { done ->
            object : CalendarCreateEventRequest.Listener {
                override fun onCreateEvent(uid: String) = done(uid)
                override fun onCreateEventError(error: Error) = done(error)
            }.also { CalendarCreateEventRequest(CalendarData.Mapper.toRequest(form, calendar, config.timezone), it).enqueue() }
        }
        val events = answer { done ->
            object : CalendarListEventsRequest.Listener {
                override fun onListSuccess(events: List<CalendarEvent>) = done(events)
                override fun onListError(error: Error) = done(error)
            }.also { CalendarListEventsRequest(config, calendar, it).enqueue() }
        } as List<*>

        // The listing holds only this event, and its uid, name, start and location come back as
        // they were created.
        val event = events.single() as CalendarEvent
        assertEquals(listOf(uid, "Standup", start, "Room 1"), listOf(event.uid, event.name, event.dateStart, event.location))
    }

    @Test
    fun businessErrorsReachTheListeners() {
        // A wrong password yields this login error code, and since the answer is an Error, no
        // account is stored.
        assertEquals(UOLoginRequest.Errors.INVALID_USER_OR_PASSWORD.name, code(login("ana@mail.test", "wrong")))
        login("ana@mail.test", "ana-secret")

        // Each error code string equals the name of an entry in the request's own Errors enum.
        assertEquals(UOMailListRequest.Errors.FOLDER_DOES_NOT_EXIST.name, code(list("ana@mail.test", folder("Nowhere"))))
        assertEquals(UOFolderDeleteRequest.Errors.FOLDER_NOT_EXISTS.name, code(deleteFolder("Nowhere")))
        // "Trash" is taken as a system folder name, so creating a folder with it is refused.
        assertEquals(UOFolderCreateRequest.Errors.SYSTEM_FOLDER.name, code(createFolder("Trash")))
        // The recipient list is null here.
        val noRecipient = MailSendMapping(Person("ana@mail.test"), null, null, null, "text/html", "Hi", "", false, null)
        assertEquals(UOMailSendRequest.Errors.EMPTY_RECIPIENTS.name, code(send(noRecipient)))
    }
}
