/*
 * Lets the user choose an event reminder from a fixed map of reminder keys to display labels, and
 * keeps the chosen key for the form data. At construction it takes the reminder from existing form
 * data, else a key derived from the calendar's default alarm time, else no reminder. Tapping the
 * row opens a dialog that lists the labels. Choosing one maps the label back to its key and
 * updates the shown text. saveForm writes the selected key, which is null for the "never" option.
 */
package app.calendar.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.calendar.colors.StringChoiceBinder
import app.binding.EventReminderBinding
import app.binding.ItemChooserBinding
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData

class ReminderFieldController(
    private val binding: EventReminderBinding,
    calendarConfig: CalendarConfig,
    formData: CalendarEventFormData?
) : FormController {

    private val context: Context
        get() = binding.root.context

    private var selectedKey: String? = null

    private var selectedLabel: String? = context.getString(R.string.calendar_reminder_never)

    private var reminderDialog: AlertDialog? = null

    /**
     * The null key stands for no reminder. Chosen labels are mapped back to keys by value, so if
     * two labels were equal, the first matching key would win.
     */
    private val reminderOptions: Map<String?, String> = mapOf(
        null to context.getString(R.string.calendar_reminder_never),
        "1m" to context.getString(R.string.calendar_reminder_this_moment),
        "5m" to context.getString(R.string.calendar_reminder_5m),
        "15m" to context.getString(R.string.calendar_reminder_15m),
        "30m" to context.getString(R.string.calendar_reminder_30m),
        "1h" to context.getString(R.string.calendar_reminder_1h)
    )

    /**
     * This block must come after reminderOptions, because property initializers and init blocks
     * run in declaration order and applySelection reads the map.
     */
    init {
        binding.rootLayout.setOnClickListener {
            showReminderDialog(it)
        }

        if (formData != null) {
            fillForm(formData)
        } else if (calendarConfig.alarmEnabled) {
            applySelection(getAlarmKey(calendarConfig))
        } else {
            applySelection(null)
        }
    }

    private fun getAlarmKey(config: CalendarConfig): String? {
        // For example, alarmTime 15 gives "15m", which is kept. Then 20 gives "20m", which is not
        // a key, so it falls back to null, meaning never. Any value of 60 or more gives "1h".
        val label = if (config.alarmTime < 60) "${config.alarmTime}m" else "1h"
        return if (reminderOptions.keys.contains(label)) label else null
    }

    private fun applySelection(key: String?) {
        selectedKey = key
        selectedLabel = reminderOptions[key]
        binding.eventReminderText.text = reminderOptions[key]
    }

    private fun showReminderDialog(view: View) {
        // Dismissing any open dialog first keeps only one on screen when the row is tapped again.
        reminderDialog?.dismiss()
        reminderDialog = buildDialog(createDialogContent())
            .apply { show() }
    }

    private fun buildDialog(chooser: StringChoiceBinder): AlertDialog =
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(chooser.binding.root)
            .create()

    private fun createDialogContent(): StringChoiceBinder {
        val binder = ItemChooserBinding.inflate(LayoutInflater.from(context), null, false)
        return StringChoiceBinder(binder, reminderOptions.values.toSet(), selectedLabel).also {
            it.populate(binder.root.context)
            it.onItemChosen = { label ->
                reminderDialog?.dismiss()
                applySelection(reminderOptions.filterValues { v -> v == label }.keys.firstOrNull())
            }
        }
    }

    override fun fillForm(formData: CalendarEventFormData) {
        applySelection(formData.reminder)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        formData.reminder = selectedKey
    }

    override fun isAvailable() = true
}
