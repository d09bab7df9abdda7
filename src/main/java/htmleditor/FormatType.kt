package htmleditor

import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting

/**
 * The formats of the compose editor page. key is both the JSON key the page script reports in
 * changeFormat and the name its format(name, value) function takes; defaultValue is the value
 * when the format is off (its class is the class the value must have).
 */
enum class FormatType(val key: String, val defaultValue: Any) {
    BOLD("bold", false),
    ITALIC("italic", false),
    UNDERLINE("underline", false),
    TEXT_COLOR("foreColor", ItemTextFormatting.DEFAULT_VALUE),
    BACKGROUND_COLOR("backColor", ItemTextFormatting.DEFAULT_VALUE)
}
