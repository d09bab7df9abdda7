/*
 * Defines how the four calendar settings rows are built, from the calendar config or the current
 * theme, each as a CalendarPreferenceItemView.
 */
package calendar

import app.attachment.ThemeManager
import br.com.obnelia.appmail.model.calendar.CalendarConfig

interface CalendarItemFactory {
    fun createTimezoneItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView
    fun createThemeItem(themeValue: ThemeManager.Theme): CalendarPreferenceItemView
    fun createAlarmItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView
    fun createEventLengthItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView
}
