/*
 * Holds one calendar settings row. alarmEnabled is declared outside the constructor, so equals,
 * hashCode and copy ignore it.
 */
package calendar

/**
 * View Item for calendar settings
 */
data class CalendarPreferenceItemView(
    val title: String,
    var content: String? = null,
    val type: ItemType
) {
    var alarmEnabled: Boolean? = null

    enum class ItemType(private val value: Int) {
        THEME(0),
        ALARM(1),
        DEFAULT_EVENT_SIZE(2),
        TIMEZONE(3),
    }
}
