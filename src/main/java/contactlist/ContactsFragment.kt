package contactlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.binding.ContactActivityBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * The contacts tab of the mail box screen: the contact list, its search and the add button, all
 * run by a ContactListPresenter.
 */
class ContactsFragment : Fragment(), ContactListView {

    private val presenter = ContactListPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        val binding = ContactActivityBinding.inflate(inflater, container, false)
        presenter.bind(binding, this)
        return binding.root
    }

    override fun onDestroyView() {
        presenter.destroy()
        super.onDestroyView()
    }

    fun setupSearchView(searchView: MaterialSearchView) = presenter.setupSearchView(searchView)

    fun setupFab(fab: FloatingActionButton) = presenter.setupFab(fab)

    /**
     * Called by the box screen when it comes back to the front with this tab open.
     */
    fun refreshOnResume() = presenter.trackScreen()

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = presenter.createMenu(menu, inflater)

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.handleMenuItem(item)
        return true
    }

    override fun showMessage(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }
}
