package br.com.obnelia.appmail.model.calendar

import java.io.Serializable

/**
 * Agendas do usuario e a agenda padrao.
 */
data class CalendarUserInfo(
    val defaultCalendar: String,
    val calendars: List<String>
) : Serializable
