/*
 * Shows contact rows and section headers in a RecyclerView with fast-scroll labels, and reports
 * taps on a contact to a listener. Each ItemContact's type value is used as the view type. That
 * value picks the layout to inflate and tells ContactViewHolder which views to look up, and
 * binding then fills only the views that type has. The listener is held weakly, so once it has
 * been collected, taps are dropped. getSectionName reads the same item list to give the scroll
 * bubble a label for each position.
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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.lang.ref.WeakReference

class ContactAdapter(val items: List<ItemContact>, listener: ContactListener) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * The adapter does not keep the listener alive; after the listener is collected, get() returns
     * null and onContactClick does nothing.
     */
    private val listenerRef: WeakReference<ContactListener> = WeakReference(listener)

    interface ContactListener {
        fun onContactSelected(contact: Contact)
    }

    /**
     * RecyclerView reuses holders only among items with equal view types, so a contact holder is
     * never rebound as a section and keeps the lookups made for its type.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = when(viewType) {
            ItemContact.Type.CONTACT.value -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_contact, parent, false)
            }
            ItemContact.Type.SECTION.value -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_contact_section, parent, false)
            }
            ItemContact.Type.SECTION_FAVORITE.value -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_contact_section_favorite, parent, false)
            }
            else -> {
                // Any type other than the three named ones gets the empty cell; its holder looks
                // up only txtLetter, which stays null if this layout lacks that id.
                LayoutInflater.from(parent.context).inflate(R.layout.cell_contact_empty, parent, false)
            }
        }

        return ContactViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            ItemContact.Type.CONTACT -> {
                // A CONTACT item must carry a contact; the !! throws NullPointerException
                // otherwise.
                val contact: Contact = item.contact!!
                val person = contact.asPerson()
                val name = person.name
                // A null or blank name hides the name line. VISIBLE is set again on the other
                // branch because a recycled holder may still be GONE from an earlier row.
                if(name != null && !name.isBlank()) {
                    holder.nameText?.text = name
                    holder.nameText?.visibility = View.VISIBLE
                }
                else {
                    holder.nameText?.visibility = View.GONE
                }
                holder.emailText?.text = person.email
                holder.letterText?.text = person.getFirstChar()
                holder.colorView?.setColorFilter(person.getColor())
                // The listener is replaced on every bind, so a recycled row reports the contact it
                // now shows rather than an earlier one.
                holder.background?.setOnClickListener { view -> onContactClick(contact, view) }
            }
            ItemContact.Type.SECTION -> {
                // A null letter is shown as empty text.
                holder.sectionLetterText?.text = item.letter ?: ""
            }
            else -> {
            }
        }
    }

    private fun onContactClick(contact: Contact, view: View) {
        listenerRef.get()?.onContactSelected(contact)
    }

    /**
     * Views are found once per holder and chosen by view type. Contact rows fill the five contact
     * fields, and every other type fills only sectionLetterText. The remaining fields stay null,
     * so the ?. calls in binding skip them.
     */
    class ContactViewHolder(view: View, viewType: Int):RecyclerView.ViewHolder(view) {
        var background: LinearLayout? = null
        var nameText: TextView? = null
        var emailText: TextView? = null
        var letterText: TextView? = null
        var colorView: ImageView? = null
        var sectionLetterText: TextView? = null

        init {
            if(viewType == ItemContact.Type.CONTACT.value) {
                background = view.findViewById(R.id.lnBackground)
                nameText = view.findViewById(R.id.txtName)
                emailText = view.findViewById(R.id.txtEmail)
                letterText = view.findViewById(R.id.txtSenderLetter)
                colorView = view.findViewById(R.id.imgSenderColor)
            }
            else {
                sectionLetterText = view.findViewById(R.id.txtLetter)
            }
        }
    }

    /**
     * A contact gives its first character uppercased, or an empty string if the contact is null. A
     * section gives its letter through a string template, so a null letter becomes the text null
     * here, although binding shows it as empty. Favorite sections and empty rows give an empty
     * string.
     */
    override fun getSectionName(position: Int): String {
        val item = items[position]
        val sectionString = when (item.type) {
            ItemContact.Type.CONTACT -> {
                item.contact?.asPerson()?.getFirstChar()?.uppercase() ?: ""
            }
            ItemContact.Type.SECTION -> {
                "${item.letter}"
            }
            else -> {
                ""
            }
        }
        return sectionString
    }
}
