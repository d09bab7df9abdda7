/*
 * Builds calendar settings rows with localized strings from the Context. Each create method sets a
 * fixed title and item type and derives the content from its input. The timezone is looked up in
 * the TimeZoneMap, the theme is mapped to a label, and the event length is formatted by the
 * companion. The alarm row carries its state in alarmEnabled and has no content.
 */
package calendar

import android.content.Context
import app.attachment.ThemeManager
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.mail.uolhost.R
import calendar2.TimeZoneMap

class CalendarItemFactoryImpl(
    private val context: Context,
    private val availableTimeZones: TimeZoneMap,
) : CalendarItemFactory {

    /**
     * A timezone id that is missing from availableTimeZones shows the error string instead of
     * failing.
     */
    override fun createTimezoneItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView {
        return CalendarPreferenceItemView(
            title = context.getString(R.string.calendar_timezone),
            content = availableTimeZones[calendarConfig.timezone]
                ?: context.getString(R.string.calendar_timezone_error),
            type = CalendarPreferenceItemView.ItemType.TIMEZONE
        )
    }

    override fun createThemeItem(themeValue: ThemeManager.Theme): CalendarPreferenceItemView {
        // Any theme other than LIGHT or NIGHT falls back to the default label.
        val themeMessage = when (themeValue) {
            ThemeManager.Theme.LIGHT -> R.string.tema_light
            ThemeManager.Theme.NIGHT -> R.string.tema_night
            else -> R.string.tema_default
        }

        return CalendarPreferenceItemView(
            title = context.getString(R.string.tema_aplicativo),
            content = context.getString(themeMessage),
            type = CalendarPreferenceItemView.ItemType.THEME
        )
    }

    /**
     * Content stays null. The toggle state goes in alarmEnabled, which is set after construction
     * because it is not a constructor parameter.
     */
    override fun createAlarmItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView {
        return CalendarPreferenceItemView(
            title = context.getString(R.string.calendar_alarm),
            content = null,
            type = CalendarPreferenceItemView.ItemType.ALARM
        ).also { calendarPreferenceItem ->
            calendarPreferenceItem.alarmEnabled = calendarConfig.alarmEnabled
        }
    }

    override fun createEventLengthItem(calendarConfig: CalendarConfig): CalendarPreferenceItemView {
        return CalendarPreferenceItemView(
            title = context.getString(R.string.calendar_event_length),
            content = EventLengthFormatter.formatEventLength(context = context, eventLength = calendarConfig.eventLength),
            type = CalendarPreferenceItemView.ItemType.DEFAULT_EVENT_SIZE
        )
    }

    companion object EventLengthFormatter {
        fun formatEventLength(
            eventLength: Int,
            context: Context
        ) = if (eventLength >= 60) {
            context.getString(R.string.calendar_event_length_hour, 1)
        } else {
            context.getString(R.string.calendar_event_length_minutes, eventLength)
        }
    }
}
