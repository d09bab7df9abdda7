package app.mail.ui2

import android.view.View
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class UndoSnackbarHelper(listener: UndoListener) : MoveUndoCallback.MoveCallback, DeleteUndoCallback.DeleteCallback {
    
    /**
     * Held weakly so the helper does not keep the listener alive; an undo tapped after the
     * listener is gone does nothing.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * Counts of moves and deletes that have started but not finished, changed by the callbacks
     * this helper passes itself to.
     */
    private var pendingMoveCount = 0
    private var pendingDeleteCount = 0

    interface UndoListener {
        fun onUndoRequested(items: List<UndoItem>, isOutboxOrDraft: Boolean)
    }
    
    /** A snapshot of one item involved in a move/delete undo operation. */
    data class UndoItem(
        val index: Int,
        val mailPreview: MailPreview,
        val localId: Long?
    ) {
        /**
         * A negative index marks an item with no position to restore to; both undo actions drop
         * such items before calling the listener.
         */
        val isIndexValid: Boolean get() = index >= 0
    }
    
    /**
     * True while any started operation has not reported finished, e.g. two moves started and one
     * finished leaves a count of 1.
     */
    fun hasPendingUndo(): Boolean {
        return pendingMoveCount > 0 || pendingDeleteCount > 0
    }
    
    override fun onMoveStarted() {
        pendingMoveCount++
    }
    
    override fun onDeleteStarted() {
        pendingDeleteCount++
    }
    
    override fun onMoveFinished() {
        pendingMoveCount--
    }
    
    override fun onDeleteFinished() {
        pendingDeleteCount--
    }
    
    /**
     * Shows a Snackbar with an undo action for delete operations.
     * 
     * @param view Root view for Snackbar
     * @param folder The folder where items were deleted from
     * @param items List of items to restore on undo
     * @param isOutboxOrDraft Flag handed back to the listener on undo
     * @param readMode Current read mode
     * @return The created Snackbar instance
     */
    fun showDeleteUndo(
        view: View,
        folder: Folder,
        items: List<UndoItem>,
        isOutboxOrDraft: Boolean,
        readMode: ReadMode
    ): Snackbar {
        val mailCount = items.size
        // The count both selects the plural form and fills the number, so three items show "3" in
        // the plural message.
        val message = view.context.resources.getQuantityString(R.plurals.desfazer_excluido, mailCount, mailCount)
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(ContextCompat.getColor(view.context, R.color.colorUndo))
        
        // Only items with a valid index reach the listener; the flag is the caller's value, not
        // derived from the folder.
        snackbar.setAction(view.context.getString(R.string.desfazer)) { _ ->
            listenerRef.get()?.onUndoRequested(items.filter(UndoItem::isIndexValid), isOutboxOrDraft)
        }
        
        // Previews keep the same order as items.
        val mailPreviews = ArrayList<MailPreview>(items.size)
        for (undoItem in items) {
            mailPreviews.add(undoItem.mailPreview)
        }
        
        // Outbox and draft deletions get the full undo items and are not given this helper, so
        // pendingDeleteCount is not changed through them.
        if (folder.isOutboxOrDraft()) {
            snackbar.addCallback(OutboxOrDraftDeleteCallback(items, folder))
        } else {
            snackbar.addCallback(DeleteUndoCallback(mailPreviews, folder, this))
        }
        
        // Added on every delete, whichever callback was chosen above.
        snackbar.addCallback(MailActionSnackbarCallback(mailPreviews, folder, readMode))
        
        snackbar.show()
        return snackbar
    }
    
    /**
     * Shows a Snackbar with an undo action for move operations.
     * 
     * @param view Root view for Snackbar
     * @param folderFrom The folder where items were moved from
     * @param folderTo The folder where items were moved to
     * @param items List of items to restore on undo
     * @param isOutboxOrDraft Flag handed back to the listener on undo
     * @param readMode Current read mode
     * @return The created Snackbar instance
     */
    fun showMoveUndo(
        view: View,
        folderFrom: Folder,
        folderTo: Folder,
        items: List<UndoItem>,
        isOutboxOrDraft: Boolean,
        readMode: ReadMode
    ): Snackbar {
        val mailCount = items.size
        // The count selects the plural form and is the first argument; the destination folder name
        // is the second.
        val message = view.context.resources.getQuantityString(R.plurals.desfazer_movido, mailCount, mailCount, folderTo.displayName())
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        
        snackbar.setActionTextColor(ContextCompat.getColor(view.context, R.color.colorUndo))
        
        snackbar.setAction(view.context.getString(R.string.desfazer)) { _ ->
            listenerRef.get()?.onUndoRequested(items.filter(UndoItem::isIndexValid), isOutboxOrDraft)
        }
        
        val mailPreviews = ArrayList<MailPreview>(items.size)
        for (undoItem in items) {
            mailPreviews.add(undoItem.mailPreview)
        }
        
        // Gets this helper so move start and finish adjust pendingMoveCount; the next callback is
        // given the source folder.
        snackbar.addCallback(MoveUndoCallback(mailPreviews, folderFrom, folderTo, this))
        snackbar.addCallback(MailActionSnackbarCallback(mailPreviews, folderFrom, readMode))
        
        snackbar.show()
        return snackbar
    }
}
