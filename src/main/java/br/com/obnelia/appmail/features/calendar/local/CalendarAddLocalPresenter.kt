/*
 * Keeps a weak reference to the location screen plus its input binding, and on save returns the
 * typed text under "local_result" with RESULT_SAVED. bind must be called before save or
 * showLocation, or the lateinit fields throw.
 */
package br.com.obnelia.appmail.features.calendar.local

import android.content.Intent
import android.widget.TextView
import app.binding.LocalInputBinding
import app.calendar.local.BaseCalendarLocalActivity
import app.calendar.local.CalendarLocalContract
import java.lang.ref.WeakReference

class CalendarAddLocalPresenter : CalendarLocalContract  {
    private lateinit var weakActivity: WeakReference<BaseCalendarLocalActivity>
    private lateinit var binding: LocalInputBinding

    override fun save() {
        // If the activity has already been collected, save does nothing.
        val activity = weakActivity.get() ?: return
        // Null text becomes an empty string, so the result extra is always a String.
        val result = binding.txtLocal.text?.toString() ?: ""

        activity.setResult(CalendarAddLocalActivity.RESULT_SAVED, Intent().apply {
            putExtra("local_result", result)
        })

        activity.finish()
    }

    override fun showLocation(location: String?) {
        // A null location leaves the field empty, and EDITABLE keeps the text open for editing.
        binding.txtLocal.setText(location, TextView.BufferType.EDITABLE)
    }

    override fun bind(binding: LocalInputBinding, view: BaseCalendarLocalActivity) {
        this.weakActivity = WeakReference(view)
        this.binding = binding
    }

}
