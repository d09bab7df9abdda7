package br.com.obnelia.appmail.model.calendar

import java.io.Serializable

/**
 * Convidado de um evento da agenda.
 */
data class CalendarAttendee(
    val email: String,
    val name: String? = null
) : Serializable
