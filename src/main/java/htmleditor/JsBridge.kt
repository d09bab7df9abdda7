/*
 * Receives calls from page JavaScript and forwards them to a weakly held listener. changeFormat
 * parses a JSON object of format states into one FormatValue per FormatType entry, using each
 * type's default for keys the JSON lacks. changeHeight passes the expanded flag on unchanged.
 */
package htmleditor

import android.webkit.JavascriptInterface
import app.logging.AppLogger
import org.json.JSONObject
import java.lang.ref.WeakReference

class JsBridge(listener: FormatListener) {

    // region Listener
    interface FormatListener {
        fun onFormatsChanged(formats: List<FormatValue>)
        fun onHeightChanged(expanded: Boolean)
    }
    // endregion

    // region Properties
    private val listenerRef = WeakReference(listener)
    // endregion

    // region Js Functions
    @JavascriptInterface
    fun changeFormat(strFormats: String) {
        val formatsValues = mutableListOf<FormatValue>()
        // If the text is not a JSON object, nothing is added and the listener is still notified,
        // with an empty list.
        runCatching {
            val json = JSONObject(strFormats)
            FormatType.entries.forEach {
                val key = it.key
                val element =
                    if (json.has(key)) json[key] else it.defaultValue
                formatsValues.add(FormatValue(it, element))
                AppLogger.verbose("changeFormat", "$key -> $element")
            }
        }.onFailure {
            AppLogger.error("changeFormat", "not convert json $it")
        }
        listenerRef.get()?.onFormatsChanged(formatsValues)
    }

    @JavascriptInterface
    fun changeHeight(expanded: Boolean) {
        listenerRef.get()?.onHeightChanged(expanded)
    }
    // endregion

    // region Companion Object
    companion object
    // endregion
}
