/*
 * Carries an editor call's outcome: Success with its data, or Error with its exception.
 */
package htmleditor

sealed class EditorResult<out R> {

    data class Success<out T>(val data: T) : EditorResult<T>()
    data class Error(val exception: Exception) : EditorResult<Nothing>()
}
