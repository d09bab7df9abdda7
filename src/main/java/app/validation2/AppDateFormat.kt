/*
 * Custom JSON Schema format attribute for number and integer nodes. It accepts a value only when
 * its text form is exactly 14 characters and parses strictly as yyyyMMddHHmmss. It is a singleton
 * that SchemaAssetLoader registers, and SchemaAssetLoader also calls registerMessages to supply
 * its error text.
 */
package app.validation2

import com.github.fge.jackson.NodeType
import com.github.fge.jsonschema.core.report.ProcessingReport
import com.github.fge.jsonschema.format.AbstractFormatAttribute
import com.github.fge.jsonschema.processors.data.FullData
import com.github.fge.msgsimple.bundle.MessageBundle
import com.github.fge.msgsimple.source.MapMessageSource
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class AppDateFormat private constructor() : AbstractFormatAttribute("uol-date", NodeType.NUMBER, NodeType.INTEGER) {

    companion object {
        private val INSTANCE = AppDateFormat()
        fun getInstance() =  INSTANCE
    }

    fun registerMessages(builder: MapMessageSource.Builder) {
        builder.put("invalidUOLDate", "value is not a valid Acme Date")
    }

    /**
     * Length is checked before parsing because SimpleDateFormat.parse reads only a prefix, so
     * longer text could still parse. Non-lenient mode rejects out-of-range fields such as month
     * 13. For example, a 12-digit value fails the length test and is reported with its text under
     * value.
     */
    override fun validate(report: ProcessingReport, bundle: MessageBundle, data: FullData) {
        val dateStr = data.instance.node.asText()
        val formatDate = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        formatDate.isLenient = false
        var valid = true
        try {
            if (dateStr.length != 14) throw ParseException(dateStr, 0)
            formatDate.parse(dateStr)
        } catch (e: ParseException) {
            valid = false
        }
        if(!valid) {
            report.error(newMsg(data, bundle, "invalidUOLDate").put("value", dateStr))
        }
    }
}
