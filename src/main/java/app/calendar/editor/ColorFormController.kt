/*
 * Lets the user pick an event's color from a dialog and shows it as a tinted swatch. Tapping the
 * swatch closes any open dialog and shows a freshly built picker. Choosing a color stores it,
 * tints the swatch and closes the dialog. fillForm and saveForm move the stored color between the
 * form data and this controller.
 */
package app.calendar.editor

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.binding.ColorChooserBinding
import app.binding.EventColorItemBinding
import app.calendar.colors.CalendarColorPicker
import app.util.setBackgroundTint
import app.util.toCalendarEventColor
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData
import calendar2.EventColor
import java.lang.ref.WeakReference

internal class ColorFormController(private val binding: EventColorItemBinding) :
    FormController {

    private val context get() = binding.eventColor.context
    private var selectedColor: EventColor? = null
    /**
     * A weak reference, so a dismissed dialog can be collected; an empty reference makes
     * dismissDialog do nothing.
     */
    private var dialogRef = WeakReference<AlertDialog>(null)

    init {
        binding.eventColor.setOnClickListener {
            dismissDialog()
            val dialog = createPicker(buildPicker())
            with(dialog) {
                show()
                dialogRef = WeakReference(this)
            }
        }
        // The default only tints the swatch. selectedColor stays null, so saveForm writes null
        // until a color is filled or chosen. If the name does not parse, no tint is applied.
        val defaultColor = context.getString(R.string.calendar_color_event_default_name).toCalendarEventColor()
        defaultColor?.let { applyColor(it) }
    }

    override fun isAvailable() = true

    override fun fillForm(formData: CalendarEventFormData) {
        setColor(formData.color)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        formData.apply {
            color = selectedColor
        }
    }

    private fun dismissDialog() {
        dialogRef.get()?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun buildPicker(): CalendarColorPicker =
        CalendarColorPicker(
            ColorChooserBinding.inflate(
                LayoutInflater.from(context),
                null,
                false
            )
        ).apply {
            setup()
            listener = object : CalendarColorPicker.OnColorSelectedListener {
                override fun onColorSelected(eventColor: EventColor) {
                    setColor(eventColor)
                    dismissDialog()
                }
            }
        }

    private fun createPicker(picker: CalendarColorPicker): AlertDialog =
        AlertDialog
            .Builder(context)
            .setCancelable(true)
            .setView(picker.binding.root)
            .create()

    private fun setColor(color: EventColor?) {
        // A null color clears the stored value but leaves the current tint on screen.
        selectedColor = color
        selectedColor?.let { applyColor(it) }
    }

    private fun applyColor(color: EventColor) {
        binding.eventColor1.bkBorder.setBackgroundTint(color, 1)
        binding.eventColor1.bkContent.setBackgroundTint(color, 0)
    }
}
