/*
 * Shows and edits an event's location in a single field backed by CalendarEventFormData. In
 * read-only mode, init fills the field from formData and disables its container. Otherwise,
 * tapping the container opens CalendarAddLocalActivity with the current text, and the result goes
 * to the hosting activity rather than to this class.
 */
package app.calendar.editor

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.binding.EventDetailBinding3
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity
import calendar2.CalendarEventFormData
import java.lang.ref.WeakReference

class LocationForm(
    private val binding: EventDetailBinding3,
    activity: AppCompatActivity,
    formData: CalendarEventFormData? = null,
    isReadOnlyMode: Boolean = false
) : FormController {

    /**
     * Held weakly so the form does not keep the activity alive; if it is gone, the tap does
     * nothing.
     */
    private val activityRef = WeakReference(activity)

    init {
        if (isReadOnlyMode) {
            formData?.also { fillForm(it) }
            binding.container.isEnabled = false
        } else {
            binding.container.isEnabled = true
            binding.container.setOnClickListener {
                val intent = Intent(binding.root.context, CalendarAddLocalActivity::class.java)
                intent.putExtra(
                    "param_local",
                    binding.localValue.text.toString()
                )
                // The result comes back to the activity under CHECK_ACTION_ID, not to this form.
                activityRef.get()?.startActivityForResult(intent, CalendarAddLocalActivity.CHECK_ACTION_ID)
            }
        }
    }

    override fun isAvailable() = true

    override fun fillForm(formData: CalendarEventFormData) {
        formData.location?.also { binding.localValue.setText(it) }
    }

    override fun saveForm(formData: CalendarEventFormData) {
        // Blank text leaves any existing formData.location unchanged instead of clearing it.
        binding.localValue.text.toString().takeIf { it.isNotBlank() }?.also {
            formData.location = it
        }
    }
}
