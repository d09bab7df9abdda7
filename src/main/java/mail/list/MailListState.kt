package mail.list

import app.folders.StatusBinder
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

interface MailListState {

    /**
     * The current loading state of the list.
     */
    val state: LoadState

    var isRefreshing: Boolean

    /**
     * Held weakly, so this state does not keep the listener alive.
     */
    val listenerWeak: WeakReference<MailListListener>

    /***
     * The folder whose content is listed
     */
    val folder: Folder

    var position: Int

    val footer: StatusBinder?

    val anchor: Int?

    val isHasMore: Boolean

    fun countMail(): Int

    /**
     * True for the footer slot, which follows the last item rather than holding one.
     */
    fun isFooterPosition(index: Int): Boolean
}
