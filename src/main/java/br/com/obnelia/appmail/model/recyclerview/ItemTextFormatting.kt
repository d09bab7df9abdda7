/*
 * Describes one text-formatting entry: its action type, each with a fixed integer value, whether
 * it is active, and an optional color.
 */
package br.com.obnelia.appmail.model.recyclerview

class ItemTextFormatting(
        val type: Type,
        var isActive: Boolean = false) {

    /**
     * Not a constructor parameter, so it stays null until a caller assigns a color after creation.
     */
    var colorValue: Int? = null

    enum class Type(val value: Int) {
        BOLD(0),
        ITALIC(1),
        UNDERLINE(2),
        TEXT_COLOR(3),
        BACKGROUND_COLOR(4),
        CLEAR_STYLES(5),
        DIVIDER(6),
        SELECT_ATTACHMENT(7),
        SELECT_IMAGE(8),
        SHOW_TEXT_FORMATTING(9),
        BACK_TOOLBAR(10)
    }

    companion object {
        val DEFAULT_VALUE = "EMPTY"
    }

}
