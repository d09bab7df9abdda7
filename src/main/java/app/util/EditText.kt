/*
 * Moves the caret to the end of the text, and logs rather than throws on failure.
 */
package app.util

import android.widget.EditText
import app.logging.AppLogger

fun EditText.moveCursorToEnd() {
    try {
        setSelection(text.length)
    } catch (e: Exception) {
        AppLogger.warn("EditText", "set cursor in end position", e)
    }
}
