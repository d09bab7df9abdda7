package textformat

import android.graphics.Color
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import htmleditor.FormatType
import htmleditor.FormatValue

/**
 * Translates between the formatting bar's items and the editor's format values.
 */
class FormattingRequestBuilder {

    /**
     * The editor format of a bar item, or null for items that are not a format (dividers, pickers).
     */
    fun formatTypeOf(type: ItemTextFormatting.Type): FormatType? = when (type) {
        ItemTextFormatting.Type.BOLD -> FormatType.BOLD
        ItemTextFormatting.Type.ITALIC -> FormatType.ITALIC
        ItemTextFormatting.Type.UNDERLINE -> FormatType.UNDERLINE
        ItemTextFormatting.Type.TEXT_COLOR -> FormatType.TEXT_COLOR
        ItemTextFormatting.Type.BACKGROUND_COLOR -> FormatType.BACKGROUND_COLOR
        else -> null
    }

    fun buildToggleValue(formatting: ItemTextFormatting, active: Boolean): FormatValue? =
        formatTypeOf(formatting.type)?.takeIf { it.defaultValue is Boolean }?.let { FormatValue(it, active) }

    fun buildFormatValue(formatting: ItemTextFormatting, color: String): FormatValue? =
        formatTypeOf(formatting.type)?.takeIf { it.defaultValue is String }?.let { FormatValue(it, color) }

    /**
     * A colour as the page expects it: "#rrggbb".
     */
    fun formatColor(color: Int): String = String.format("#%06x", color and 0xFFFFFF)

    /**
     * The bar item that shows the state of a format value reported by the page.
     */
    fun toItem(value: FormatValue): ItemTextFormatting {
        val type = when (value.type) {
            FormatType.BOLD -> ItemTextFormatting.Type.BOLD
            FormatType.ITALIC -> ItemTextFormatting.Type.ITALIC
            FormatType.UNDERLINE -> ItemTextFormatting.Type.UNDERLINE
            FormatType.TEXT_COLOR -> ItemTextFormatting.Type.TEXT_COLOR
            FormatType.BACKGROUND_COLOR -> ItemTextFormatting.Type.BACKGROUND_COLOR
        }
        return ItemTextFormatting(type).apply {
            when (val v = value.value) {
                is Boolean -> isActive = v
                is String -> {
                    colorValue = if (v == ItemTextFormatting.DEFAULT_VALUE) null
                    else runCatching { Color.parseColor(v) }.getOrNull()
                    isActive = colorValue != null
                }
            }
        }
    }
}
