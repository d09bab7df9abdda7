/*
 * Backs a filterable contact list for an Android list widget. Filtering reads the full list from
 * the repository given to setContactSource and keeps contacts whose name plus email contain the
 * query, ignoring case. publishResults then sorts the matches by email and copies them into
 * showingContacts, which getItem, getCount and getView all read. getView highlights the last query
 * in each name and email and forwards row taps to the weakly held click listener. Until a source
 * is set, filtering sees no contacts and the list stays empty.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.ContactsRepository
import app.logging.AppLogger
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class ContactFilterAdapter(listener: OnContactClickListener) : BaseAdapter(), Filterable {

    /**
     * Weak, so the adapter does not keep the listener alive; once it is collected, row taps are
     * ignored.
     */
    private val listenerRef = WeakReference(listener)

    private val contactFilter by lazy { ContactFilter() }
    private var contactSource: ContactsRepository? = null
    /**
     * Re-read from the repository on every access, and an empty list when no source is set.
     */
    val sourceContacts: List<Person>
        get() = contactSource?.getContacts() ?: ArrayList()
    /**
     * Replaced only in publishResults; getView indexes into it directly.
     */
    val showingContacts = mutableListOf<Person>()
    private val searchHighlighter by lazy { SearchHighlighter() }

    fun setContactSource(source: ContactsRepository?) {
        contactSource = source
    }

    /**
     * Caches a row's child views; it is stored in the root view's tag so recycled rows skip the
     * lookups.
     */
    class SearchContactHolder(view: View) : Any() {
        val rootView = view
        val avatar: ImageView = view.findViewById(R.id.imgSenderColor)
        val letterView: TextView = view.findViewById(R.id.txtSenderLetter)
        val nameView: TextView = view.findViewById(R.id.txtName)
        val emailView: TextView = view.findViewById(R.id.txtEmail)
        val background: LinearLayout = view.findViewById(R.id.lnBackground)
    }

    interface OnContactClickListener {
        fun onContactClicked(person: Person)
    }

    private fun onItemClicked(person: Person, view: View) {
        listenerRef.get()?.onContactClicked(person)
    }

    override fun getItem(position: Int): Person = showingContacts[position]

    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = showingContacts.size

    override fun getFilter(): Filter = contactFilter

    /**
     * A convertView without a tag is treated as fresh, so a new row is inflated and tagged with
     * its holder.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val tag = convertView?.tag
        val viewHolder = if (tag == null) {
            SearchContactHolder(inflate(parent)).also {
                it.rootView.tag = it
            }
        } else {
            tag as SearchContactHolder
        }

        val contact = getItem(position)
        // The query from the most recent performFiltering call, so the highlighting matches the
        // text that produced this list.
        val currentQuery = contactFilter.lastQuery

        viewHolder.apply {
            if (contact.name.isNullOrBlank()) {
                nameView.visibility = View.GONE
            } else {
                nameView.visibility = View.VISIBLE
                searchHighlighter.highlightText(nameView, contact.name, currentQuery)
            }

            searchHighlighter.highlightText(emailView, contact.email, currentQuery)
            letterView.text = contact.getFirstChar()
            avatar.setColorFilter(contact.getColor())
            // Re-bound on every call, because a recycled row must report the contact now at this
            // position.
            background.setOnClickListener { onItemClicked(contact, it) }
        }

        return viewHolder.rootView
    }

    private fun inflate(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.cell_contact, parent, false)
    }

    inner class ContactFilter : Filter() {

        /**
         * Written in performFiltering and read in getView, and starts empty before the first
         * filter.
         */
        var lastQuery: String = ""
            private set

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var str: String = ""

            // A null constraint becomes the empty query, which every contact contains, so the
            // whole source is kept.
            val r = FilterResults().apply {
                str = constraint?.toString() ?: ""
                lastQuery = str
                AppLogger.debug("CONTACT", "filterQuery: $lastQuery")

                if (sourceContacts.isNotEmpty()) {
                    val filteredArray: ArrayList<Person> = ArrayList()
                    for (contact in sourceContacts) {
                        "${contact.name ?: ""}${contact.email}".apply {
                            if (contains(lastQuery, true)) {
                                filteredArray.add(contact)
                            }
                        }
                    }
                    // Stored as an array, which publishResults expects when it reads values back.
                    values = filteredArray.toTypedArray()
                    count = filteredArray.size
                } else {
                    // Reached only when the source is empty, so this publishes an empty array with
                    // count 0.
                    values = sourceContacts.toTypedArray()
                    count = sourceContacts.size
                }
            }

            return r
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val filteredContacts = ArrayList<Person>()
            // A null result or a count of 0 leaves filteredContacts empty and clears the list
            // below.
            if (results?.count ?: 0 > 0) {
                val fs = results?.values as? Array<*>
                fs?.let {
                    for (item in it) {
                        // Skips any element that is not a Person.
                        if (item is Person) {
                            val person: Person? = item
                            person?.let {
                                filteredContacts.add(it)
                            }
                        }
                    }
                }
            }

            // Orders by email, so a name match and an email match are mixed in one sequence.
            if (filteredContacts.size > 1) {
                filteredContacts.sortWith(compareBy { it.email })
            }

            AppLogger.debug("FILTER_RESULTS", "size: ${filteredContacts.size}")

            // Clear and then addAll keeps the same list instance that getItem and getCount read,
            // and notifyDataSetChanged redraws the rows.
            showingContacts.clear()
            showingContacts.addAll(filteredContacts)
            notifyDataSetChanged()
        }
    }
}
