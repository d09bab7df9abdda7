/*
 * Custom format attribute for string nodes that delegates the check to EmailValidator. On failure
 * it logs the value through AppLogger and adds an error keyed invalidUOLEmail with the value
 * attached. It is a singleton registered by SchemaAssetLoader, which also takes its message text
 * from registerMessages.
 */
package app.validation2

import app.logging.AppLogger
import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import com.github.fge.msgsimple.bundle.MessageBundle
import com.github.fge.msgsimple.source.MapMessageSource

class AppEmailFormat private constructor() : AbstractFormatAttribute("uol-email", NodeType.STRING) {

    companion object {
        private val INSTANCE = AppEmailFormat()
        fun getInstance() =  INSTANCE
    }

    /**
     * The key stored here must be the same one validate passes to newMsg, or the report would have
     * no text for it.
     */
    fun registerMessages(builder: MapMessageSource.Builder) {
        builder.put("invalidUOLEmail", "value is not a valid email")
    }

    override fun validate(report: ProcessingReport, bundle: MessageBundle, data: FullData) {
        val email = data.instance.node.asText()
        if(!EmailValidator.isValid(email)) {
            AppLogger.d("EMAIL", email)
            report.error(newMsg(data, bundle, "invalidUOLEmail").put("value", email))
        }
    }
}
