package app.calendar.editor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.obnelia.mail.uolhost.R
import app.binding.EventSubjectBinding2
import calendar2.CalendarEventFormData

/**
 * Controls the subject field in the event editor. The subject is required.
 */
class DescriptionFieldController(
    private val binding: EventSubjectBinding2,
    inputMethodManager: InputMethodManager?
) : FormController {

    /**
     * Set by isAvailable when the subject is empty. While it is set, each edit re-runs isAvailable
     * so the label colour follows the text.
     */
    private var hasEmptyText = false

    init {
        // Re-validate the field on edits while the empty-field prompt is shown.
        binding.inputSubject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (hasEmptyText) {
                    hasEmptyText = !isAvailable()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        // Clicking the label steps into the field by focusing it and opening
        // the on-screen keyboard.
        binding.eventSubjectLabel.setOnClickListener {
            onFocusClick(inputMethodManager, it)
        }
    }

    private fun onFocusClick(inputMethodManager: InputMethodManager?, view: View) {
        // Focus goes first because the keyboard is shown for the focused field. With no input
        // manager, only the focus moves.
        binding.inputSubject.requestFocus()
        inputMethodManager?.showSoftInput(binding.inputSubject, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun applyDefaultTextColor() {
        binding.eventSubjectText.setTextColor(
            ContextCompat.getColor(
                binding.eventSubjectText.context,
                R.color.calendarEventDateColor
            )
        )
    }

    private fun applyAlertTextColor() {
        binding.eventSubjectText.setTextColor(
            ContextCompat.getColor(
                binding.eventSubjectText.context,
                R.color.colorButtonDialogAlert
            )
        )
    }

    override fun fillForm(formData: CalendarEventFormData) {
        binding.inputSubject.setText(formData.name, TextView.BufferType.EDITABLE)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        // Saved as typed, with no trimming.
        formData.name = binding.inputSubject.text.toString()
    }

    /**
     * Returns `true` when the subject field contains text. When the field is
     * empty, the label is shown in the alert color (see [hasEmptyText]).
     */
    override fun isAvailable(): Boolean {
        // Validation has a side effect: the label is recoloured on each call. Only a zero-length
        // field fails; spaces alone pass.
        hasEmptyText = binding.inputSubject.text.isEmpty()
        if (hasEmptyText) {
            applyAlertTextColor()
        } else {
            applyDefaultTextColor()
        }
        return !hasEmptyText
    }
}
