/*
 * Runs a mail search inside one folder, which arrives as the "folder" intent extra. The toolbar
 * menu's SearchView drives SearchResultsController, which holds the results and recent-search
 * suggestions, and SearchFilterPresenter, which builds a SearchFilter from the query and the
 * chosen filter chips. Typing loads suggestions. Submitting or changing a filter applies the
 * filter and shows the progress bar until onLoadingFinished or onSearchError hides it. Most
 * listener callbacks only record metrics events. onCreate must set folder, controller and
 * searchFilterController before any menu or listener callback reads them.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchActivityBinding
import app.launcher.BaseSearchActivity
import app.logging.AppLogger
import app.mail.ui2.ReadMode
import app.mail.ui2.SearchFilterPresenter
import app.mail.ui2.SearchResultsController
import analytics.screenDescription
import analytics.ScreenName
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import br.com.obnelia.mail.uolhost.R

class SearchActivity : BaseSearchActivity(),
    SearchResultsController.SearchResultsListener,
    SearchFilterPresenter.FilterChangeListener {

    private lateinit var folder: Folder
    private lateinit var controller: SearchResultsController
    private lateinit var searchFilterController: SearchFilterPresenter
    private lateinit var binding : SearchActivityBinding
    private var searchView: SearchView? = null

    /**
     * Lazy, so it is evaluated once, on first read. That read happens in onCreateOptionsMenu right
     * after searchView is assigned; a read before then would cache null for good.
     */
    private val searchTextView: View? by lazy {
        val searchText = searchView?.findViewById<View>(R.id.search_src_text)
        searchText
    }

    /**
     * True only while the progress bar is shown, that is from applyFilter until loading finishes
     * or an error arrives. A null progressBar gives false.
     */
    private val isSearchViewVisible get() = progressBar?.visibility == View.VISIBLE


    // Errors are only reported while a search is still in progress.
    private fun showError(error: Error) {
        if (!isSearchViewVisible) return

        hideProgressBar()

        // Only the "WITHOUT_CONNECTION" code gets the no-connection dialog; every other code,
        // including an unknown one, gets the generic unexpected-error dialog.
        when (error.code) {
            "WITHOUT_CONNECTION" -> {
                val titleWithoutConnection = getString(R.string.sem_conexao_titulo)
                val messageWithoutConnection = getString(R.string.sem_conexao_mensagem)

                showAlertDialog(
                    titleWithoutConnection,
                    messageWithoutConnection
                )
            }
            else -> {
                val title = getString(R.string.erro_inesperado_titulo)
                val message = getString(R.string.erro_inesperado_mensagem)

                showAlertDialog(
                    title,
                    message
                )
            }
        }
    }

    /**
     * Runs when the search text gains focus. Hiding the progress bar here also makes showError
     * ignore any error from the search still running. An empty string asks the controller for
     * suggestions with no typed text.
     */
    private fun clearQuery() {
        hideProgressBar()
        controller.loadSuggestions("")
    }

    private fun applyFilter(filter: SearchFilter) {
        hideKeyboard()
        controller.applyFilter(filter)

        // A filter with anything beyond the query text logs "buscar_filtrado"; a plain query logs
        // "buscar". The progress bar is shown only after the controller has the filter.
        val eventName = if (filter.isNotOnlyQuery) {
            "buscar_filtrado"
        } else {
            "buscar"
        }

        AppMail.metrics.trackEvent(ScreenName.BUSCA, eventName)
        showProgressBar()
    }

    override fun onMailRemoved() {
        AppMail.metrics.trackEvent(ScreenName.BUSCA, "apagar_deslizando")
    }

    override fun onLoadingFinished() {
        hideProgressBar()
    }

    override fun onSearchError(error: Error) {
        showError(error)
    }

    override fun onResultsUpdated() {
        AppMail.metrics.trackEvent(ScreenName.BUSCA, "desfazer")
    }

    override fun onSuggestionsChanged() {
        AppMail.metrics.trackEvent(ScreenName.BUSCA, "excluir_busca_recente")
    }

    override fun onSuggestionChosen(suggestion: String) {
        searchView?.setQuery(suggestion, true)
        AppMail.metrics.trackEvent(ScreenName.BUSCA, "selecionar_busca_recente")
    }

    override fun onMailOpened(mailPreview: MailPreview) {
        val intent = Intent(this, ReadActivity::class.java)

        // Every preview the controller currently holds is wrapped. This lets ReadActivity receive
        // the whole result list along with the tapped mail, the folder and SEARCH mode.
        val mailPreviews: ArrayList<MailPreviewParcelable> = arrayListOf()
        controller.getMailPreviews().forEach {
            mailPreviews.add(MailPreviewParcelable(it))
        }

        intent.putExtra("mail_preview", MailPreviewParcelable(mailPreview))
        intent.putExtra("array_mail_preview", mailPreviews.toTypedArray())
        intent.putExtra("folder", FolderParcelable(folder))
        intent.putExtra("mode", ReadMode.SEARCH)

        // If startActivity throws, the exception is only logged and the read event is not tracked.
        try {
            startActivity(intent)
            AppMail.metrics.trackEvent(ScreenName.BUSCA, "ler_email_busca")
        } catch (e: Exception) {
            AppLogger.error("ACTIVITY", "not open activity", e)
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        controller.loadSuggestions(newText.orEmpty())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extra = intent.getParcelableExtra<FolderParcelable>("folder")
        // A missing "folder" extra throws here, so this screen cannot open without it. folder must
        // be set before the controller is built, since the controller receives it.
        this.folder = extra?.folder!!

        val resultList = findViewById<RecyclerView>(R.id.rcResult)
        val filterList = findViewById<RecyclerView>(R.id.rcFilter)

        controller = SearchResultsController(
            resultList!!,
            folder,
            this
        )
        // The screen starts with no suggestions; they appear once the text changes or gains focus.
        controller.clearSuggestions()

        searchFilterController = SearchFilterPresenter(
            filterList!!,
            this
        )

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = getString(R.string.buscar_emails)
        setupSearchToolbar(title, "", toolbar!!)
        // Registered for the life of this screen, so mails deleted, moved or marked in the reader
        // update the results; onDestroy unregisters it.
        controller.registerBus()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)

        val searchItem = menu.findItem(R.id.action_search)

        if (searchItem != null) {
            // If the action view is not a SearchView, searchView stays null and the safe calls
            // below skip the listener and focus setup.
            searchView = searchItem.actionView as? SearchView
            searchView?.setOnQueryTextListener(this)

            searchTextView?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    clearQuery()
                }
            }

            bindSearchView(searchView)

            searchItem.setOnActionExpandListener(this)
            // The search field opens at once. Collapsing it later ends the activity through
            // onSearchCollapsed.
            searchItem.expandActionView()
        }

        return true
    }

    override fun onDestroy() {
        // The bus is unregistered before pending requests are cancelled and before the base class
        // is torn down.
        controller.unregisterBus()
        cancelRequests()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.BUSCA, screenDescription("busca"))
    }

    override fun onStart() {
        super.onStart()
        // Hiding the bar on every start means showError drops errors until the next search begins.
        hideProgressBar()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // A null filter returns false, so no search runs and the SearchView keeps its default
        // submit handling. Otherwise the filter is applied before controller.search gets the raw
        // text.
        val searchFilter = searchFilterController.buildSearchFilter(folder, query)
            ?: return false

        applyFilter(searchFilter)
        controller.search(query!!)

        return true
    }

    override fun onStarredChanged(isStarredFilterOn: Boolean) {
        if (isStarredFilterOn) {
            AppMail.metrics.trackEvent(ScreenName.BUSCA, "destacar_estrela")
        } else {
            AppMail.metrics.trackEvent(ScreenName.BUSCA, "nao_destacar_estrela")
        }
    }

    override fun onSearchCollapsed() {
        finish()
    }

    override fun onFilterChanged(type: ItemSearchFilter.Type) {
        // Reads the text currently in the search field. A null filter skips the search, but the
        // metric for the filter type is still recorded.
        val query = searchView?.query?.toString()
        val searchFilter = searchFilterController.buildSearchFilter(folder, query)

        if (searchFilter != null) {
            applyFilter(searchFilter)
        }

        AppMail.metrics.trackEvent(ScreenName.BUSCA, type.metric())
    }

    companion object

}
