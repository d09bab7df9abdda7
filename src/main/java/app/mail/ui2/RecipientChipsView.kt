/*
 * Keeps a ChipGroup of recipient chips in step with the shared persons list, switching between a
 * collapsed summary and an expanded editable state. Collapsed shows the first person as a chip
 * without a close icon, plus a count chip for the rest. Expanded shows one closable chip per
 * person followed by an autocomplete input cell. The active flag records the expanded state, and
 * adding, removing and editing do nothing while it is false. Autocomplete events go through
 * isAddable and addChip or removeChip, and taps on the background, the count chip or the summary
 * chip expand the view.
 */
package app.mail.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.auth.ContactsRepository
import app.util.findLastChip
import app.util.isEmail
import app.util.moveCursorToEnd
import br.com.obnelia.appmail.custom.UOContactAutoCompleteText
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.custom.fonts.FontLoader.FontWeight
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.lang.ref.WeakReference

class RecipientChipsView(
    private val chipGroup: ChipGroup,
    private val persons: MutableList<Person>,
    private val backgroundView: View,
    listener: ChipsListener,
    private val contactAccessAdapter: ContactsRepository,
    private val chipLayoutRes: Int = R.layout.cell_write_recipient_chip
) : UOContactAutoCompleteText.ContactListener {
    
    companion object {
        /**
         * Only closable chips carry this tag, so onBackspaceEmpty never picks the collapsed
         * summary chip.
         */
        private const val TAG_PERSON = "person_id"
    }
    
    interface ChipsListener {
        
        fun onInputFocused(view: RecipientChipsView)
    }
    
    private val inputMethodManager: InputMethodManager?
    private val inflater: LayoutInflater
    /**
     * Starts true so that the collapse call in init builds the collapsed view, which then leaves
     * it false.
     */
    private var active: Boolean
    /**
     * The input cell is always the last child while expanded, and addChip inserts new chips just
     * before it.
     */
    private var recipientView: View? = null
    
    private var editText: UOContactAutoCompleteText? = null
    private val listenerRef = WeakReference(listener)
    private val context: Context = chipGroup.context
    
    init {
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        active = true
        inflater = LayoutInflater.from(context)
        
        backgroundView.setOnClickListener(this::onBackgroundClick)
        collapse()
    }
    
    /**
     * A duplicate is an exact string match on email, so addresses that differ only in case are
     * both accepted.
     */
    private fun isAddable(address: String): Boolean {
        return if (!address.isEmail()) false
        else persons.none { it.email == address }
    }
    
    private fun removeChip(view: View, person: Person) {
        if (!active) return
        
        chipGroup.removeView(view)
        persons.remove(person)
    }
    
    private fun onBackgroundClick(view: View?) {
        expand()
    }
    
    private fun addChip(person: Person) {
        if (!active) return
        
        val view = createChip(person)
        // Returns -1 when the input cell is not in the group, and then the person is neither shown
        // nor recorded.
        val pos = chipGroup.indexOfChild(recipientView)
        if (pos >= 0) {
            chipGroup.addView(view, pos)
            persons.add(person)
            editText?.text?.clear()
        }
    }
    
    /**
     * With clear false the typed text stays in the field, which lets getAllPersons read a pending
     * address without consuming it.
     */
    private fun takePendingPerson(clear: Boolean): Person? {
        val editable = editText?.text ?: return null
        val mail = editable.toString().trim()
        
        return if (isAddable(mail)) {
            if (clear) {
                editable.clear()
            }
            Person(mail)
        } else null
    }
    
    private fun inflateInputField(str: String) {
        // A fresh input cell is inflated on each expand, and the previous text is carried over
        // through str.
        recipientView = inflater.inflate(R.layout.cell_write_recipient_autocomplete, null)
        editText = recipientView?.findViewById<UOContactAutoCompleteText>(R.id.autoCompRecipient)?.apply {
            setListener(this@RecipientChipsView)
            dropDownAnchor = backgroundView.id
            setContactDataAccess(contactAccessAdapter)
            
            setText(str)
            moveCursorToEnd()
            
            setOnFocusChangeListener(this@RecipientChipsView::onInputFocusChanged)
        }
    }
    
    private fun onInputFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            listenerRef.get()?.onInputFocused(this)
        }
    }
    
    private fun createCountChip(count: Int): View {
        val view = inflater.inflate(R.layout.cell_write_recipient_count, null)
        view.findViewById<Chip>(R.id.chipCount).apply {
            typeface = FontLoader.loadTypeface(context, FontWeight.REGULAR)
            text = count.toString()
            setOnClickListener(this@RecipientChipsView::onCountChipClick)
        }
        return view
    }
    
    private fun onCountChipClick(v: View?) {
        expand()
    }
    
    private fun createChip(person: Person, closable: Boolean = true): View {
        return inflater.inflate(chipLayoutRes, null).apply chipView@{
            tag = if (closable) TAG_PERSON else null
            
            findViewById<Chip>(R.id.chipRecipient).apply {
                typeface = FontLoader.loadTypeface(context, FontWeight.REGULAR)
                text = person.getDisplayName()
                chipIconTint = ColorStateList.valueOf(person.getColor())
                isCloseIconVisible = closable
                
                // A closable chip puts its address back into the input for editing, while the
                // collapsed summary chip only expands.
                setOnClickListener {
                    if (closable) onChipClick(this@chipView, person)
                    else onChipClick(it)
                }
                setOnCloseIconClickListener {
                    onChipCloseClick(this@chipView, person)
                }
            }
            findViewById<TextView>(R.id.txtLetter).text = person.getFirstChar()
        }
    }
    
    private fun onChipClick(chip: View, person: Person) {
        editChip(chip, person)
    }
    
    private fun onChipClick(chip: View?) {
        expand()
    }
    
    private fun onChipCloseClick(chip: View, person: Person) {
        removeChip(chip, person)
    }
    
    private fun focusInput() {
        editText?.requestFocus()
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
    
    /**
     * Any text already typed in the input is replaced by this person's email.
     */
    private fun editChip(chip: View, person: Person) {
        if (!active) return
        
        removeChip(chip, person)
        editText?.setText(person.email)
        editText?.moveCursorToEnd()
    }
    
    override fun onContactSelected(contact: Person) {
        if (isAddable(contact.email)) {
            addChip(contact)
        }
    }
    
    override fun onTextSubmitted(text: String) {
        if (isAddable(text)) {
            addChip(Person(text))
        }
    }
    
    override fun onBackspaceEmpty() {
        if (!active) return
        
        // The last person and the last tagged chip match because addChip appends to persons and
        // inserts chips in the same order.
        val person = persons.lastOrNull()
        val chip = chipGroup.findLastChip { it.tag == TAG_PERSON }
        if (person != null && chip != null) {
            removeChip(chip, person)
        }
    }
    
    fun collapse() {
        if (active) {
            // The pending address is added only to persons, because the chip views are rebuilt
            // right after.
            takePendingPerson(true)?.let { persons.add(it) }
            inputMethodManager?.hideSoftInputFromWindow(editText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            
            chipGroup.apply {
                removeAllViews()
                
                persons.firstOrNull()?.let { first ->
                    addView(createChip(first, false))
                }
                
                // With three persons, this shows a chip for the first plus a count chip reading 2.
                val count = persons.size
                if (count >= 2) {
                    addView(createCountChip(count - 1))
                }
            }
        }
        
        // Set false even when already collapsed, so repeated calls are harmless.
        active = false
    }
    
    fun expand() {
        if (!active) {
            chipGroup.removeAllViews()
            persons.forEach { person ->
                chipGroup.addView(createChip(person))
            }
            
            // Is empty on the first expand after init, because no input field has been inflated
            // yet.
            val str: String = editText?.text?.toString() ?: ""
            inflateInputField(str)
            chipGroup.addView(recipientView)
        }
        
        active = true
        
        // Posting delays focus and the soft keyboard until the new input is attached to the group.
        editText?.post {
            focusInput()
        }
    }
    
    fun getEditText() = editText
    /**
     * Returns a new list including a valid typed address, or the live persons list itself when
     * there is none.
     */
    fun getAllPersons() = takePendingPerson(false)?.let { persons + it } ?: persons
}
