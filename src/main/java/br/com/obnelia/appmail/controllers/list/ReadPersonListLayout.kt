/*
 * Shows people as rows of e-mail addresses by implementing DividedLinearLayout's count, creation
 * and binding hooks over persons. A tapped row is reported to a weakly held Listener.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.launcher.DividedLinearLayout
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

class ReadPersonListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : DividedLinearLayout<ReadPersonListLayout.PersonViewHolder>(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPersonSelected(person: Person)
    }

    private var listener: WeakReference<Listener>? = null

    /**
     * Can be replaced as a whole; cell index maps directly to list index.
     */
    var persons: MutableList<Person> = ArrayList()

    override fun getViewType(position: Int): Int = 0

    override fun getItemCount(): Int = persons.size

    override fun onCreateCell(viewType: Int): PersonViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.cell_person_read, null, false)
        return PersonViewHolder(v)
    }

    override fun onBindCell(cellIndex: Int, cell: PersonViewHolder) {
        val person = persons[cellIndex]

        cell.sender?.text = person.email
        // Captures this cell's person, so the tap reports the person bound last.
        cell.background?.setOnClickListener {
            this.listener?.get()?.onPersonSelected(person)
        }
    }

    /**
     * Only a weak reference is kept, so taps are dropped once the caller's listener is collected.
     */
    fun setListener(listener: Listener) {
        this.listener = WeakReference(listener)
    }

    class PersonViewHolder(v: View) : DividedLinearLayout.CellHolder(v) {
        /**
         * Declared nullable, yet the casts throw first when cell_person_read lacks either id.
         */
        var background: LinearLayout? = v.findViewById<View>(R.id.lnBackground) as LinearLayout
        var sender: TextView? = v.findViewById<View>(R.id.txtSender) as TextView
    }

    init {
        // Same divisor setting as the attachment list.
        withDivisor = false
    }
}
