package pager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.auth.MailReadingData
import app.mail.ui.MailDetailFragment
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

/**
 * One MailDetailFragment page per mail of the reading list, in list order. The page on screen gets
 * setUserVisibleHint(true), which MailDetailFragment waits for to mark its mail read.
 */
class MailPagerAdapter(
    val mailsReadingData: MutableList<MailReadingData>,
    fragmentManager: FragmentManager,
    private var folder: Folder?
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    /**
     * The page on screen, set by the pager each time the primary page changes.
     */
    var currentFragmentRef: WeakReference<Fragment>? = null
        private set

    fun updateFolder(folder: Folder?) {
        this.folder = folder
    }

    /**
     * The page of the mail with this uid, or -1 when it is not in the list.
     */
    fun positionOf(uid: Int): Int = mailsReadingData.indexOfFirst { it.mailPreview.uid == uid }

    override fun getCount(): Int = mailsReadingData.size

    override fun getItem(position: Int): Fragment {
        val data = mailsReadingData[position]
        return MailDetailFragment.newInstance(data.mailPreview, folder ?: Folder.folderInbox(), data.localId ?: -1L)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        if (currentFragmentRef?.get() !== item) {
            currentFragmentRef = WeakReference(item as Fragment)
        }
    }

    /**
     * The list is replaced in place on reload, so every page is rebuilt.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
