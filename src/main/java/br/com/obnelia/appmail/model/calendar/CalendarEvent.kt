package br.com.obnelia.appmail.model.calendar

import br.com.obnelia.appmail.database.CalendarEventModel
import calendar2.EventColor
import java.io.Serializable
import java.util.Date

/**
 * Evento da agenda como o servidor o descreve. [reminder] usa as chaves do formulario ("5m", "1h").
 */
data class CalendarEvent(
    val uid: String,
    val name: String,
    val dateStart: Date,
    val dateEnd: Date,
    val allDay: Boolean,
    val description: String,
    val rawDescription: String,
    val attendees: List<CalendarAttendee>,
    val rule: CalendarRule?,
    val meeting: Boolean,
    val owner: Boolean,
    val organizer: String?,
    val reminder: String?,
    val color: EventColor? = null,
    val location: String? = null
) : Serializable {

    /**
     * Linha guardada para os alarmes da conta [email]: datas em milissegundos, valores da regra
     * separados por virgula e o lembrete em minutos.
     */
    fun toModel(email: String) = CalendarEventModel(
        uid = uid,
        email = email,
        name = name,
        description = description,
        dateStart = dateStart.time,
        dateEnd = dateEnd.time,
        allDay = allDay,
        ruleEnd = rule?.end?.time,
        ruleFrequency = rule?.frequency?.name,
        ruleFrequencyValue = rule?.frequencyValues?.joinToString(","),
        ruleExcludedDates = rule?.excludedDates?.joinToString(",") { it.time.toString() },
        reminder = reminderMinutes(reminder)
    )

    companion object {
        private fun reminderMinutes(reminder: String?): Long? {
            val value = reminder?.dropLast(1)?.toLongOrNull() ?: return null
            return if (reminder.endsWith("h")) value * 60 else value
        }
    }
}
