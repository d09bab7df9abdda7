/*
 * Declares callbacks for an Int-typed selection or a cancel.
 */
package app.calendar.editor

interface PickerResultListener {
    fun onSelected(type: Int)
    fun onCancel()
}
