/*
 * Shows the search filter items in a horizontal row and turns the active one, plus the query text,
 * into a SearchFilter. The adapter and activeType share one lazily built filter list, and init
 * marks ALL as active. A selection arriving from the adapter moves the active mark and notifies
 * the weakly held listener. buildSearchFilter then reads the active type to decide which field
 * receives the text.
 */
package app.mail.ui2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mail.list.SearchFilterAdapter
import app.mail.list.SearchFilterAdapter.OnFilterSelectedListener
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar

class SearchFilterPresenter(
    rcFilter: RecyclerView,
    listener: FilterChangeListener
) : OnFilterSelectedListener {

    private val recyclerView: RecyclerView = rcFilter
    private val adapter by lazy { SearchFilterAdapter(filters, this) }
    /**
     * The provider object is the lazy initializer, so the list is built once, on first access from
     * the adapter or activeType.
     */
    private val filters by lazy(FilterTypesProvider)
    /**
     * Throws if no item is active; marking ALL in init keeps one active.
     */
    private val activeType: ItemSearchFilter.Type
        get() = filters.first(ItemSearchFilter::isActive).type
    private val listenerRef = WeakReference(listener)

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rcFilter.context, RecyclerView.HORIZONTAL, false)
        setActiveType(ItemSearchFilter.Type.ALL)
        adapter.notifyDataSetChanged()
    }

    private fun setActiveType(type: ItemSearchFilter.Type) {
        filters.forEach { it.isActive = it.type == type }
        adapter.notifyDataSetChanged()
    }

    fun buildSearchFilter(folder: br.com.obnelia.appmail.model.Folder, text: String?): SearchFilter? {
        val filter = br.com.obnelia.appmail.model.SearchFilter()
        // Surrounding spaces are dropped and blank text becomes null, so "  " sets no text field
        // at all.
        val filterText = text?.trim()?.takeIf { it.isNotBlank() }
        when (activeType) {
            ItemSearchFilter.Type.ALL -> filter.query = filterText
            ItemSearchFilter.Type.FROM -> filter.from = filterText
            ItemSearchFilter.Type.SUBJECT -> filter.subject = filterText
            ItemSearchFilter.Type.ATTACHMENT -> {
                filter.hasAttachment = true
                filter.query = filterText
            }
            // The date is one month back, clamped by the calendar: on 31 March it gives the last
            // day of February. The query is still taken from the text.
            ItemSearchFilter.Type.LAST_MONTH -> filter.since = GregorianCalendar().also { it.add(Calendar.MONTH, -1) }.let { DateFormat().formatUolDate(it) }.also { filter.query = filterText }
            ItemSearchFilter.Type.LAST_THREE_MONTHS -> filter.since = GregorianCalendar().also { it.add(Calendar.MONTH, -3) }.let { DateFormat().formatUolDate(it) }.also { filter.query = filterText }
            ItemSearchFilter.Type.LAST_YEAR -> filter.since = GregorianCalendar().also { it.add(Calendar.YEAR, -1) }.let { DateFormat().formatUolDate(it) }.also { filter.query = filterText }
        }
        // Validity is checked before the folder flags are added, so the starred and unread flags
        // play no part in whether null is returned.
        if (!filter.isValid()) return null
        val folderType = folder.folderType
        if (folderType == br.com.obnelia.appmail.model.Folder.FolderType.STARRED.value) {
            filter.starred = true
        } else if (folderType == br.com.obnelia.appmail.model.Folder.FolderType.UNREAD.value) {
            filter.unread = true
        }
        return filter
    }

    override fun onFilterSelected(type: ItemSearchFilter.Type) {
        // Reselecting the active item changes nothing and sends no notification. If the listener
        // has been collected, the selection still changes silently.
        if (activeType != type) {
            setActiveType(type)
            listenerRef.get()?.onFilterChanged(type)
        }
    }

    interface FilterChangeListener {
        fun onFilterChanged(type: ItemSearchFilter.Type)
    }
}
