/*
 * Defines the JSON shapes of calendar requests and responses, and converts them to and from the
 * app's calendar model. Incoming data goes through the Mapper.fromResponse overloads. An Event's
 * string timestamps become Dates, nested attendees and rules go through their own overloads, and
 * missing optional fields get defaults. Outgoing data goes through toRequest, which formats Dates
 * back into strings and turns the event color into a lower camel name. The two lazily created date
 * formatters are shared by the date conversions in both directions, so parsing and formatting use
 * the same patterns.
 */
package br.com.obnelia.appmail.requests.retrofit.data.calendar

import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import calendar2.CalendarEventFormData
import calendar2.EventColor
import com.google.common.base.CaseFormat
import java.text.SimpleDateFormat
import java.util.Date
import com.google.gson.annotations.SerializedName
import serialization.SerializeWhen
import app.util.getLocale
import app.util.toCalendarEventColor

class CalendarData {

    /**
     * start and end must match the "yyyy-MM-dd HH:mm:ss" pattern that fromResponse parses them
     * with. The nullable fields are given defaults during that mapping.
     */
    data class Event(
        val uid: String,
        val name: String,
        val start: String,
        val end: String,
        val allDay: Boolean? = false,
        val description: String? = null,
        val rawDescription: String? = null,
        val attendees: List<Attendee>?,
        val rrule: Rule?,
        val meeting: Boolean,
        val owner: Boolean,
        val organizer: String? = null,
        val reminder: String? = null,
        val color: String? = null,
        val location: String? = null
    )

    data class Attendee(
        val email: String,
        @SerializeWhen(SerializeWhen.Condition.NON_NULL) val name: String? = null
    )

    /**
     * frequency holds a CalendarFrequency constant name. end uses the full date-time pattern,
     * while excludedDates hold day-only "yyyy-MM-dd" strings.
     */
    data class Rule(
        val frequency: String,
        val frequencyValues: List<Int>? = emptyList(),
        val end: String? = null,
        val excludedDates: List<String> = mutableListOf()
    )

    /**
     * Gson reads defaultCalendar from the snake-case JSON key "default_calendar".
     */
    data class UserInfo(
        @field:SerializedName("default_calendar") val defaultCalendar: String,
        val calendars: List<String>
    )

    data class Config(
        val viewFormat: String,
        val alarmEnabled: Boolean,
        val alarmTime: Int,
        val eventLength: Int,
        val timezone: String
    )

    data class ListEventsResponse(
        val events: List<Event>
    )

    data class CreateOrEditEventResponse(
        val uid: String,
        val name: String,
        val description: String,
        val start: String,
        val end: String
    )

    data class CreateOrEditEvent(
        val calendar: String,
        val timezone: String,
        val name: String,
        val start: String,
        val end: String,
        val allDay: Boolean,
        val description: String,
        @SerializeWhen(SerializeWhen.Condition.NON_EMPTY) val attendees: List<Attendee>,
        @SerializeWhen(SerializeWhen.Condition.NON_NULL) val rrule: Rule?,
        val organizer: String,
        @SerializeWhen(SerializeWhen.Condition.NON_EMPTY) val reminder: String? = null,
        @SerializeWhen(SerializeWhen.Condition.NON_EMPTY) val color: String? = null,
        @SerializeWhen(SerializeWhen.Condition.NON_EMPTY) val location: String? = null
    )

    object Mapper {

        /**
         * Created on first use with the locale from getLocale(). It is used for event start and
         * end and for a rule's end date.
         */
        private val simpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getLocale())
        }

        /**
         * Used in both directions for a rule's excluded dates, so those dates keep only day
         * precision.
         */
        val excludedDatesSimpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd", getLocale())
        }

        /**
         * Returns the first CalendarViewFormat whose rawValue equals the string. An unrecognised
         * value falls back to DEFAULT_FORMAT (DAY) instead of failing.
         */
        private fun fromViewFormatRawValue(rawValue: String):
                CalendarViewFormat {
            val defaultFormat = DEFAULT_FORMAT

            return CalendarViewFormat.values()
                .find {
                    it.rawValue == rawValue
                }
                ?: defaultFormat
        }

        /**
         * Guava turns an enum name such as LIGHT_BLUE into "LightBlue", and decapitalize then
         * gives "lightBlue". A null color returns null, so the request's color field stays null.
         */
        private fun mapToColorName(
            eventColor: EventColor?
        ): String? {
            if (eventColor == null) return null
            return CaseFormat.LOWER_UNDERSCORE
                .to(CaseFormat.UPPER_CAMEL, eventColor.name)
                .decapitalize(getLocale())
        }

        /**
         * Copies an event into form data for editing. The uid is not carried over, and a null
         * organizer becomes an empty string.
         */
        fun fromEvent(
            event: CalendarEvent
        ) = CalendarEventFormData(
            name = event.name,
            dateStart = event.dateStart,
            dateEnd = event.dateEnd,
            allDay = event.allDay,
            description = event.description,
            rawDescription = event.rawDescription,
            attendees = event.attendees,
            rule = event.rule,
            meeting = event.meeting,
            owner = event.owner,
            organizer = event.organizer ?: "",
            reminder = event.reminder,
            color = event.color,
            location = event.location
        )

        /**
         * Both timestamps must match the full date-time pattern, or parse throws ParseException.
         * Missing allDay, description, rawDescription and attendees become false, "", "" and an
         * empty list, and a null rrule stays null.
         */
        fun fromResponse(result: Event) = CalendarEvent(
            uid = result.uid,
            dateStart = simpleDateFormat.parse(
                result.start
            )!!,
            dateEnd = simpleDateFormat.parse(
                result.end
            )!!,
            name = result.name,
            allDay = result.allDay ?: false,
            description = result.description ?: "",
            rawDescription = result.rawDescription ?: "",
            attendees = result.attendees?.map { fromResponse(it) }
                    ?: emptyList(),
            rule = result.rrule?.let { fromResponse(it) },
            meeting = result.meeting,
            owner = result.owner,
            organizer = result.organizer,
            reminder = result.reminder,
            color = result.color?.let { it.toCalendarEventColor() },
            location = result.location
        )

        /**
         * The view format string goes through fromViewFormatRawValue, so an unknown value becomes
         * DAY.
         */
        fun fromResponse(result: Config) = CalendarConfig(
            viewFormat = fromViewFormatRawValue(result.viewFormat),
            alarmEnabled = result.alarmEnabled,
            alarmTime = result.alarmTime,
            eventLength = result.eventLength,
            timezone = result.timezone
        )

        /**
         * valueOf throws IllegalArgumentException unless the string is exactly a constant name;
         * toRequest sends the name uppercased. Frequency values become a set, so [1, 3, 1] maps to
         * {1, 3}. A blank or missing end maps to null.
         */
        fun fromResponse(result: Rule) = CalendarRule(
            frequency = CalendarFrequency.valueOf(result.frequency),
            frequencyValues = result.frequencyValues?.toMutableSet()
                ?: mutableSetOf(),
            end = result.end?.let { if (it.isNotBlank()) simpleDateFormat.parse(it) else null },
            // Deserialized payloads may still leave this list null
            excludedDates = (result.excludedDates?.mapNotNull {
                // Each string is parsed at day precision; a string that does not match the pattern
                // makes parse throw.
                excludedDatesSimpleDateFormat.parse(it)
            } ?: mutableListOf()) as MutableList<Date>
        )

        fun fromResponse(attendee: Attendee) =
            CalendarAttendee(
                email = attendee.email,
                name = attendee.name
            )

        fun fromResponse(result: UserInfo) =
            CalendarUserInfo(
                defaultCalendar = result.defaultCalendar,
                calendars = result.calendars
            )

        /**
         * Mirrors fromResponse(Config), sending the enum's rawValue so fromViewFormatRawValue can
         * read it back.
         */
        fun toRequest(config: CalendarConfig) =
            Config(
                viewFormat = config.viewFormat
                    .rawValue,
                alarmEnabled = config.alarmEnabled,
                alarmTime = config.alarmTime,
                eventLength = config.eventLength,
                timezone = config.timezone
            )

        private fun toRequest(attendee: CalendarAttendee) =
            Attendee(
                email = attendee.email,
                name = attendee.name
            )

        /**
         * The frequency values set is sent back as a list in the set's iteration order. The end
         * date and each excluded date are formatted with the same patterns that fromResponse
         * parses.
         */
        private fun toRequest(rule: CalendarRule) =
            Rule(
                frequency = rule.frequency
                    .name
                    .uppercase(),
                frequencyValues = rule.frequencyValues
                    .toList(),
                end = rule.end?.let { simpleDateFormat.format(it) },
                excludedDates = rule.excludedDates.map {
                    excludedDatesSimpleDateFormat.format(it)
                }
            )

        /**
         * calendar and timezone come from the caller, not from the form data. Each attendee is
         * converted by the private overload, and a null rule gives a null rrule.
         */
        fun toRequest(
            data: CalendarEventFormData,
            calendar: String,
            timezone: String
        ) = CreateOrEditEvent(
            calendar = calendar,
            timezone = timezone,
            name = data.name,
            start = simpleDateFormat.format(data.dateStart),
            end = simpleDateFormat.format(data.dateEnd),
            allDay = data.allDay,
            description = data.description,
            attendees = data.attendees.map {
                toRequest(it)
            },
            rrule = data.rule?.let {
                toRequest(it)
            },
            organizer = data.organizer,
            reminder = data.reminder,
            color = mapToColorName(data.color),
            location = data.location
        )
    }

    companion object {
        /**
         * The fallback that fromViewFormatRawValue returns when no rawValue matches.
         */
        val DEFAULT_FORMAT: CalendarViewFormat =
            CalendarViewFormat.DAY
    }
}
