/*
 * Custom format attribute for string nodes that accepts any text java.net.URL can construct, which
 * checks little beyond a recognised protocol such as http or https. A MalformedURLException
 * becomes an error keyed invalidUOLUrl carrying the value. It is a singleton registered by
 * SchemaAssetLoader.
 */
package app.validation2

import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import com.github.fge.msgsimple.bundle.MessageBundle
import com.github.fge.msgsimple.source.MapMessageSource
import java.net.MalformedURLException
import java.net.URL

class AppUrlFormat private constructor() : AbstractFormatAttribute("uol-url", NodeType.STRING) {

    companion object {
        private val INSTANCE = AppUrlFormat()
        fun getInstance() =  INSTANCE
    }

    fun registerMessages(builder: MapMessageSource.Builder) {
        builder.put("invalidUOLUrl", "value is not a valid Acme URL")
    }

    override fun validate(report: ProcessingReport, bundle: MessageBundle, data: FullData) {
        val url = data.instance.node.asText()
        try {
            // The object is built only so its constructor can check the text, then discarded.
            URL(url)
        } catch (e: MalformedURLException) {
            report.error(newMsg(data, bundle, "invalidUOLUrl").put("value", url))
        }
    }
}
