/*
 * Shows a fixed list of ItemContact entries in a RecyclerView, each entry being either a contact
 * row or an empty-result row. The entry's type value serves as the view type. onCreateViewHolder
 * uses it to pick the layout, ContactViewHolder looks up only the views that layout has, and
 * onBindViewHolder fills them. Name and email are highlighted against query at bind time, and a
 * tap on a contact row goes to a listener held through a weak reference.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.recyclerview.ItemContact
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class ContactAdapter2 (itemsContact: List<ItemContact>, listener: ContactAdapter.ContactListener) : RecyclerView.Adapter<ContactAdapter2.ContactViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, taps are
     * ignored.
     */
    private val listenerRef: WeakReference<ContactAdapter.ContactListener> = WeakReference<ContactAdapter.ContactListener>(listener)
    val items: List<ItemContact> = itemsContact

    /**
     * Read only while binding, so a new value appears only on rows bound after the change.
     */
    var query: String = ""
    private val highlighter by lazy { SearchHighlighter() }

    private fun onContactClick(contact: Contact, view: View) {
        listenerRef.get()?.onContactSelected(contact)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The numeric type value is what onCreateViewHolder and ContactViewHolder compare against
        // CONTACT and EMPTY.
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val itemContact = items[position]
        when (itemContact.type) {
            ItemContact.Type.CONTACT -> {
                // A CONTACT entry must carry a contact; a null one throws here.
                val contact = itemContact.contact!!
                val person = contact.asPerson()

                // A null or blank name hides the name line (GONE) instead of leaving an empty gap,
                // while the email line is always filled.
                if (person.name.isNullOrBlank().not()) {
                    highlighter.highlightText(holder.nameView!!, person.name, query)
                    holder.nameView?.visibility = View.VISIBLE
                } else {
                    holder.nameView?.visibility = View.GONE
                }

                highlighter.highlightText(holder.emailView!!, person.email, query)
                holder.firstCharView?.text = person.getFirstChar()
                holder.colorView?.setColorFilter(person.getColor())

                // Set again on every bind, so a recycled holder reports the contact it currently
                // shows.
                holder.backgroundLayout?.setOnClickListener {
                    onContactClick(contact, it)
                }
            }
            else -> {
                // Only EMPTY holders have emptyView; for any other non-contact type it is null and
                // this call does nothing.
                holder.emptyView?.setText(R.string.nao_encontrado)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {

        // Only CONTACT gets the contact cell; every other type, EMPTY included, gets the
        // empty-result layout.
        val view = if (viewType == ItemContact.Type.CONTACT.value) {
            LayoutInflater.from(parent.context).inflate(R.layout.cell_contact, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.cell_contact_empty, parent, false)
        }

        return ContactViewHolder(
            view,
            viewType
        )
    }

    /**
     * Fields stay null unless the init branch for the view type fills them, which is why the bind
     * code reaches them through safe calls.
     */
    class ContactViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {

        var backgroundLayout: LinearLayout? = null
            private set
        var nameView: TextView? = null
            private set
        var emailView: TextView? = null
            private set
        var firstCharView: TextView? = null
            private set
        var colorView: ImageView? = null
            private set
        var emptyView: TextView? = null
            private set
        private var letterView: TextView? = null

        init {
            when (viewType) {
                ItemContact.Type.CONTACT.value -> {
                    backgroundLayout = view.findViewById(R.id.lnBackground)
                    nameView = view.findViewById(R.id.txtName)
                    emailView = view.findViewById(R.id.txtEmail)
                    firstCharView = view.findViewById(R.id.txtSenderLetter)
                    colorView = view.findViewById(R.id.imgSenderColor)
                }
                ItemContact.Type.EMPTY.value -> {
                    emptyView = view.findViewById(R.id.txtMsg)
                }
                else -> {
                    letterView = view.findViewById(R.id.txtLetter)
                }
            }
        }
    }

}
