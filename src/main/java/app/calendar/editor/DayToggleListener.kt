/*
 * Callback through which a weekday cell reports its toggled setting.
 */
package app.calendar.editor

interface DayToggleListener {
    fun onDayToggled(setting: WeekStartSetting)
}
