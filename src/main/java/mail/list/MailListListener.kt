/*
 * Callbacks a list host implements for loading and scroll changes, folder navigation, refresh,
 * dialogs, and mail or preview events; MailListAdapter2 holds it only through a WeakReference.
 */
package mail.list

import androidx.fragment.app.DialogFragment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview

interface MailListListener {

    fun onLoadingChanged(isLoading: Boolean)

    fun onRangeChanged(positionStart: Int, itemCount: Int)

    fun onFolderSelected(selected: Folder)

    fun onRefresh()

    fun onPositionChanged(position: Int)

    fun onFolderOpened(folder: Folder)

    fun onStateChanged(hasMore: Boolean, refreshing: Boolean)

    fun onAttach(fragmentManager: DialogFragment)

    fun onMailUpdated(id: Long, mail: Mail)

    fun onPreviewClicked(preview: MailPreview)

    fun onPreviewRead(preview: MailPreview)
}
