package host

import br.com.obnelia.appmail.model.Folder.FolderType
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mailbox of a stored account shows its folder and account, on MailboxFlowTest's set-up. */
@RunWith(RobolectricTestRunner::class)
class MailboxTitleTest {

    private val mailbox = MailboxFlowTest()

    @Before
    fun setUp() = mailbox.setUp()

    @Test
    fun startWithStoredAccountListsTheInbox() {
        val texts = mailbox.host.texts()

        assertTrue(texts.toString(), FolderType.INBOX.displayName in texts)
        assertTrue(texts.toString(), "ana@mail.test" in texts)
        assertTrue(texts.toString(), texts.any { "Bruno Lima" in it })
    }
}
