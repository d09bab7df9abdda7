package br.com.obnelia.appmail.model.calendar

import java.io.Serializable
import java.util.Date

/**
 * Regra de repeticao de um evento: dias da semana (semanal), dia do mes (mensal) ou dia do ano (anual)
 * em [frequencyValues], fim opcional e datas excluidas da serie.
 */
data class CalendarRule(
    var frequency: CalendarFrequency,
    var frequencyValues: MutableSet<Int>,
    val end: Date? = null,
    val excludedDates: MutableList<Date> = mutableListOf()
) : Serializable
