/*
 * Binds the event description field to the form data. In read-only mode the field is filled from
 * the given form data and disabled. Otherwise it stays empty until fillForm is called, and tapping
 * the surrounding container focuses it and asks for the soft keyboard. saveForm copies whatever
 * text the field holds.
 */
package app.calendar.editor

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.binding.EventDescriptionBinding
import calendar2.CalendarEventFormData

internal class EventTitleBinder(
    private val binding: EventDescriptionBinding,
    manager: InputMethodManager?,
    formData: CalendarEventFormData? = null,
    isReadOnly: Boolean = false
) : FormController {

    private var ignoreChanges = false

    init {
        if (isReadOnly) {
            formData?.let { fillForm(it) }
            binding.inputDescription.isEnabled = false
        } else {
            binding.inputDescription.isEnabled = true
            binding.inputDescription.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (ignoreChanges) {
                        ignoreChanges = isAvailable()
                    }
                }
            })
            binding.container.setOnClickListener {
                binding.inputDescription.requestFocus()
                // With no InputMethodManager the field still takes focus, but no keyboard is
                // requested. SHOW_IMPLICIT marks this as a request the user did not make
                // explicitly.
                manager?.showSoftInput(binding.inputDescription, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun isAvailable() = true

    override fun fillForm(formData: CalendarEventFormData) {
        binding.inputDescription.setText(formData.description, TextView.BufferType.EDITABLE)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        formData.description = binding.inputDescription.text.toString()
    }
}
