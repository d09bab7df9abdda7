package app.mail.ui2

import app.mail.holder.PreviewFolderCopy
import app.mail.holder.PreviewFolderRecord
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import com.google.android.material.snackbar.Snackbar
import lj.c_2

/**
 * Defers the per-mail follow-up until the snackbar closes without its action being tapped.
 */
class MailActionSnackbarCallback constructor(
    private val mailsPreview: List<MailPreview>,
    private val folder: Folder,
    private val readMode: ListOrigin
) : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // Swipe, timeout, manual dismissal or being replaced all count as commit. Only the action
        // button cancels.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) { // If not clicking the action button
            mailsPreview.forEach {
                var any: Any? = null
                // Only SEARCH and CONTACT origins produce a record. Other origins post nothing.
                when (readMode) {
                    ListOrigin.SEARCH -> any = PreviewFolderRecord(it, folder)
                    ListOrigin.CONTACT -> any = PreviewFolderCopy(it, folder)
                    else -> {}
                }
                // One object is passed to c_2.c().k per mail preview.
                any?.let { c_2.c().k(it) }
            }
        }
        super.onDismissed(snackbar, event)
    }
}
