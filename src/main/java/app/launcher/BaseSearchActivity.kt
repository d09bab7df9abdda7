/*
 * Adds toolbar search to a mail activity. setupSearchToolbar stores the hint and the starting
 * query, then installs the toolbar as the action bar. bindSearchView later applies both values to
 * the menu's SearchView, so setup must run first. Collapsing the search item calls the subclass
 * hook onSearchCollapsed.
 */
package app.launcher

import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import search.SearchHintStyler
import br.com.obnelia.mail.uolhost.R

abstract class BaseSearchActivity : BaseMailActivity(), MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener {

    private var searchHint = ""
    private var searchQuery = ""

    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        onSearchCollapsed()
        return true
    }

    abstract fun onSearchCollapsed()

    fun setupSearchToolbar(hint: String, query: String, toolbar: Toolbar) {
        searchHint = hint
        searchQuery = query
        toolbar.title = ""
        toolbar.setBackgroundResource(R.color.colorDefaultBackground)
        setSupportActionBar(toolbar)
    }

    fun bindSearchView(view: SearchView?) {
        view?.let { SearchHintStyler(this).style(it, searchHint) }
        // Passing false only fills the field with the stored query and submits nothing.
        view?.setQuery(searchQuery, false)
    }
}
