/*
 * Checks UndoSnackbarHelper's pending count. onMoveStarted and onDeleteStarted raise it, and it
 * must fall back only after every started operation has reported success or error through
 * MoveUndoCallback or DeleteUndoCallback. A dismissal through the undo action must leave the count
 * untouched.
 */
package app.mail.ui2

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The pending-operation count that holds back pull-to-refresh while an undo snackbar is open.
 */
@RunWith(RobolectricTestRunner::class)
class UndoSnackbarHelperTest {

    /**
     * The listener does nothing, because these tests only read hasPendingUndo.
     */
    private val helper = UndoSnackbarHelper(object : UndoSnackbarHelper.UndoListener {
        override fun onUndoRequested(items: List<UndoSnackbarHelper.UndoItem>, isOutboxOrDraft: Boolean) {}
    })

    private val preview = MailPreview(
        3, Person("s@x"), null, "Oi", false, false, false, false, false, "20240101120000", false, false, null
    )

    @Test
    fun pendingUntilEveryStartedMoveAndDeleteFinished() {
        val move = MoveUndoCallback(listOf(preview), Folder.folderInbox(), Folder.folderInbox(), helper)
        val delete = DeleteUndoCallback(listOf(preview), Folder.folderInbox(), helper)

        // Three operations start; after two finish, one with success and one with error, one is
        // still open, so the helper must still report pending work.
        helper.onMoveStarted()
        helper.onMoveStarted()
        helper.onDeleteStarted()
        move.onMailMoveSuccess(200, Folder.folderInbox())
        move.onMailMoveError(500, Folder.folderInbox(), Error())
        assertTrue(helper.hasPendingUndo())

        // A failed delete also counts as finished, which brings the count to zero.
        delete.onMailDeleteError(500, Error())
        assertFalse(helper.hasPendingUndo())
    }

    @Test
    fun undoActionStartsNoServerOperation() {
        // DISMISS_EVENT_ACTION is the dismissal caused by the snackbar's action button, the undo;
        // a null snackbar is passed because no view exists here.
        DeleteUndoCallback(listOf(preview), Folder.folderInbox(), helper)
            .onDismissed(null, Snackbar.Callback.DISMISS_EVENT_ACTION)
        MoveUndoCallback(listOf(preview), Folder.folderInbox(), Folder.folderInbox(), helper)
            .onDismissed(null, Snackbar.Callback.DISMISS_EVENT_ACTION)

        assertFalse(helper.hasPendingUndo())
    }
}
