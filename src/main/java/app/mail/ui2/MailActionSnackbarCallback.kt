/*
 * Once the snackbar closes without its action being clicked, it posts one EventBus event for each
 * mail preview, pairing the preview with the folder. SEARCH mode posts a PreviewFolderRecord and
 * CONTACT mode a PreviewFolderCopy.
 */
package app.mail.ui2

import app.mail.holder.PreviewFolderCopy
import app.mail.holder.PreviewFolderRecord
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus

class MailActionSnackbarCallback constructor(
    private val mailsPreview: List<MailPreview>,
    private val folder: Folder,
    private val readMode: ReadMode
) : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) { // If not clicking the action button
            mailsPreview.forEach {
                var busEvent: Any? = null
                // Any other read mode leaves busEvent null, so nothing is posted. The superclass
                // callback still runs afterwards in every case.
                when (readMode) {
                    ReadMode.SEARCH -> busEvent = PreviewFolderRecord(it, folder)
                    ReadMode.CONTACT -> busEvent = PreviewFolderCopy(it, folder)
                    else -> {}
                }
                // One object is passed to EventBus.getDefault().post per mail preview.
                busEvent?.let { EventBus.getDefault().post(it) }
            }
        }
        super.onDismissed(snackbar, event)
    }
}
