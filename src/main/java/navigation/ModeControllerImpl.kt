/*
 * Switches the content frame among three fragments by posting replace transactions to the given
 * handler. setMode records the mode at once and starts the matching show function. The posted
 * callback then stores the new fragment and clears the other two fields. Because the fields change
 * only when the post runs, the IfActive getters can return null or a stale fragment just after
 * setMode. bind must come first: until then each show function does nothing, and binding is
 * uninitialised.
 */
package navigation

import analytics.ScreenName
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.binding.MailBoxBinding
import app.calendar3.CalendarFragment
import app.mail.ui.BoxFragment
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.model.Folder
import com.miguelcatalan.materialsearchview.MaterialSearchView
import contactlist.ContactsFragment
import java.lang.ref.WeakReference

class ModeControllerImpl(
    private val handler: Handler
) : ModeController {

    /**
     * This is BOX before any setMode call, so boxFragmentIfActive can return boxFragment from the
     * start.
     */
    private var mode: Mode = Mode.BOX
    /**
     * After a posted commit, only the field for the new fragment is non-null, because each
     * callback nulls the other two.
     */
    private var boxFragment: BoxFragment? = null
    private var contactsFragment: ContactsFragment? = null
    private var calendarFragment: CalendarFragment? = null

    /**
     * This is held weakly so the controller does not keep the activity alive. Once the activity is
     * collected, every show and remove step silently does nothing.
     */
    private var activityRef: WeakReference<BoxActivity>? = null
    lateinit var binding: MailBoxBinding

    override fun calendarFragmentIfActive(): CalendarFragment? {
        return if (mode == Mode.CALENDAR) {
            calendarFragment
        } else {
            null
        }
    }

    override fun bind(boxActivity: BoxActivity, binding: MailBoxBinding) {
        activityRef = WeakReference(boxActivity)
        this.binding = binding
    }

    override fun contactsFragmentIfActive(): ContactsFragment? {
        return if (mode == Mode.CONTACT) {
            contactsFragment
        } else {
            null
        }
    }

    /**
     * The mode is stored before anything is posted. setMode(BOX, null) therefore changes the mode
     * but posts no fragment, and the previous screen stays visible.
     */
    override fun setMode(mode: Mode, folder: Folder?) {
        this.mode = mode
        when(mode) {
            Mode.BOX -> folder?.let { showBoxMode(it) }
            Mode.CALENDAR -> showCalendarMode()
            Mode.CONTACT -> showContactsMode()
        }
    }

    override fun detachBoxFragment() {
        // The removal is deferred, so it runs after any transaction already queued by a show call.
        handler.post {
            removeBoxFragment()
        }
    }

    override fun boxFragmentIfActive(): BoxFragment? = if (mode == Mode.BOX) {
        boxFragment
    } else {
        null
    }

//---------------------------------------------------------------------------------------
//
//
//    BOX FRAGMENT MANIPULATION
//
//
//---------------------------------------------------------------------------------------

    private fun removeBoxFragment() {
        // If the activity is finishing or destroyed, nothing is removed and boxFragment keeps its
        // value.
        activityRef?.get()?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                val ft = activity.supportFragmentManager.beginTransaction()
                // When boxFragment is null, the transaction is committed with no operations.
                boxFragment?.let(ft::remove)
                ft.commit()
                boxFragment = null
            }
        }
    }

    private fun <T : Fragment> postFragment(
        instanceFragment: () -> T,
        beforeCommit: (Fragment) -> Unit
    ) {
        // The fragment is built and committed on a later handler turn, so the caller returns
        // before the new fragment exists.
        handler.post {
            commitFragment(instanceFragment, beforeCommit)
        }
    }

    private fun <T : Fragment> commitFragment(
        instanceFragment: () -> T,
        beforeCommit: (Fragment) -> Unit
    ) {
        // If the activity reference is gone, no fragment is created and all three fields keep
        // their old values.
        activityRef?.get()?.let {
            val ft = it.supportFragmentManager.beginTransaction()
            // fragment open transition
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // The factory runs here, inside the posted block, so a fresh fragment instance is made
            // per commit.
            instanceFragment().also { fragment ->
                ft.replace(binding.includeContentBox.frame.id, fragment)
                // Runs even when ft.commit() is skipped below, so the fields are reassigned regardless.
                beforeCommit(fragment)
            }
            if (!it.isFinishing && !it.isDestroyed) {
                ft.commit()
            }
        }
    }

    /**
     * Installs listeners that do nothing and return false, replacing whatever the previous
     * fragment set, then closes the search view if it is open.
     */
    private fun configureSearchView() {
        binding.searchView.setOnSearchViewListener(object :
            MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {}
            override fun onSearchViewClosed() {}
        })
        binding.searchView.setOnQueryTextListener(object :
            MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        if (binding.searchView.isSearchOpen()) {
            binding.searchView.closeSearch()
        }
    }

    private fun showBoxMode(folder: Folder) {
        // The activity is captured now and reused inside the callback, which runs later on the
        // handler.
        activityRef?.get()?.let { activity ->
            postFragment({
                BoxFragment.newInstance(folder)
            }) { fragment ->
                boxFragment = fragment as BoxFragment
                contactsFragment = null
                calendarFragment = null
                // For box mode, the search reset happens only inside the callback. Calendar and
                // contacts reset it before posting.
                configureSearchView()
                boxFragment?.let { boxFragment ->
                    boxFragment.setupFab(
                        binding.includeContentBox.writeNewMailFab,
                        activity.navigationPresenter
                    )
                }
                // Invalidating the menu lets the activity rebuild its options for the fragment
                // just stored.
                activity.invalidateOptionsMenu()
            }
        }
    }

    private fun showCalendarMode() {
        // The toolbar is reset and collapsed immediately, before the calendar fragment is
        // committed.
        activityRef?.get()?.let { activity ->
            configureSearchView()
            activity.refreshFolderState()
            activity.toolbarPresenter.reset()
            activity.refreshFolderState()
            activity.toolbarController.collapse()
            postFragment({
                CalendarFragment()
            }) {fragment ->
                calendarFragment = fragment as CalendarFragment
                contactsFragment = null
                boxFragment = null
                // The calendar fragment then takes over the shared search view and write button
                // that configureSearchView had cleared.
                calendarFragment?.setupSearchView(binding.searchView)
                calendarFragment?.setupFab(binding.includeContentBox.writeNewMailFab)
                activity.invalidateOptionsMenu()
            }
        }
    }

    private fun showContactsMode() {
        // This follows the same order as calendar mode: reset the search view and toolbar now, and
        // swap the fragment on the handler.
        activityRef?.get()?.let { activity ->
            configureSearchView()
            activity.refreshFolderState()
            activity.toolbarPresenter.reset()
            activity.refreshFolderState()
            activity.toolbarController.collapse()
            postFragment({
                ContactsFragment()
            }) { fragment ->
                contactsFragment = fragment as ContactsFragment
                boxFragment = null
                calendarFragment = null
                activity.invalidateOptionsMenu()
                contactsFragment?.setupSearchView(binding.searchView)
                contactsFragment?.setupFab(binding.includeContentBox.writeNewMailFab)
                // The event is sent whenever the callback runs, even if the commit is skipped
                // because the activity is finishing.
                AppMail.metrics.trackEvent(
                    ScreenName.PASTAS,
                    "lista_de_contatos"
                )
            }
        }
    }
}
