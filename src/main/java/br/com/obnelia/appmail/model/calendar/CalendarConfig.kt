package br.com.obnelia.appmail.model.calendar

import java.io.Serializable

/**
 * Configuracao da agenda da conta: alarme (minutos antes do evento), duracao padrao de um evento
 * (minutos) e fuso horario.
 */
data class CalendarConfig(
    val viewFormat: CalendarViewFormat,
    var alarmEnabled: Boolean,
    var alarmTime: Int,
    var eventLength: Int,
    var timezone: String
) : Serializable
