/*
 * Single-line address field with contact suggestions that turns keyboard input into callbacks on a
 * weakly held listener. Done, a typed space or a typed comma submits the current text; picking a
 * suggestion reports that contact; and backspace on an empty field is reported as well. The
 * suggestion adapter gets its contacts from a repository passed in later through
 * setContactDataAccess, which also refreshes the list.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.auth.ContactsRepository
import app.mail.list.ContactFilterAdapter
import app.mail.list.ContactFilterAdapter.OnContactClickListener
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.custom.fonts.FontLoader.FontWeight
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

class UOContactAutoCompleteText(context: Context, attrs: AttributeSet) :
    AppCompatAutoCompleteTextView(context, attrs), OnContactClickListener {

    interface ContactListener {
        fun onContactSelected(contact: Person)

        fun onTextSubmitted(text: String)

        fun onBackspaceEmpty()
    }

    private val suggestionAdapter: ContactFilterAdapter = ContactFilterAdapter(this)
    /**
     * Held weakly, so the field does not keep its listener alive; each callback goes through get()
     * and is skipped when no listener was set or it has been collected.
     */
    private var listener: WeakReference<ContactListener>? = null

    init {
        typeface = FontLoader.loadTypeface(getContext(), FontWeight.REGULAR)

        // Appended to the existing filters, so the separator check runs before the 150-character
        // limit added on the next line.
        setFilters(filters + InputFilter(this::filterSeparators))
        setFilters(filters + InputFilter.LengthFilter(150))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        showSoftInputOnFocus = true
        setSingleLine()

        setAdapter(suggestionAdapter)
        setOnEditorActionListener(this::onEditorAction)
        setOnKeyListener(this::onBackspaceKey)
    }

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // Only Done submits, and returning true consumes it; any other action returns false, so
        // the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            listener?.get()?.onTextSubmitted(text.toString())

            return true
        }

        return false
    }

    private fun onBackspaceKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // Only the first key-down is handled, so one press fires once, and only when the field
            // is already empty.
            if (text.isEmpty() && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                listener?.get()?.onBackspaceEmpty()

                return true
            }
        }

        return false
    }

    // A typed space or comma submits the current text and is itself dropped
    private fun filterSeparators(
        source: CharSequence,
        start: Int,
        end: Int,
        spanned: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Null tells the framework to keep the inserted text, while an empty string replaces the
        // whole start..end range, so pasting "a,b" discards all three characters. The text passed
        // on is the field's content before this insertion.
        var response: String? = null

        for (i in start until end) {

            if (source[i] == ' ' || source[i] == ',') {
                listener?.get()?.onTextSubmitted(text.toString())

                response = ""
                break
            }
        }

        suggestionAdapter.sourceContacts

        return response
    }

    override fun onContactClicked(contact: Person) {
        listener?.get()?.onContactSelected(contact)
    }

    fun refreshSuggestions() {
        suggestionAdapter.notifyDataSetChanged()
    }

    fun setContactDataAccess(contactAccessAdapter: ContactsRepository) {
        suggestionAdapter.setContactSource(contactAccessAdapter)
        refreshSuggestions()
    }

    fun setListener(listener: ContactListener) {
        this.listener = WeakReference(listener)
    }
}
