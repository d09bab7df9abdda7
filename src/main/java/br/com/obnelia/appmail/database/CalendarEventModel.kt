package br.com.obnelia.appmail.database

import androidx.room.Entity

/**
 * A calendar event kept for the reminder alarm. Dates are epoch milliseconds, reminder is in
 * minutes, ruleFrequencyValue and ruleExcludedDates are comma-separated.
 */
@Entity(primaryKeys = ["uid", "email"])
class CalendarEventModel(
    val uid: String,
    val email: String,
    val name: String,
    val description: String?,
    val dateStart: Long,
    val dateEnd: Long,
    val allDay: Boolean,
    val ruleEnd: Long?,
    val ruleFrequency: String?,
    val ruleFrequencyValue: String?,
    val ruleExcludedDates: String?,
    val reminder: Long?
)
