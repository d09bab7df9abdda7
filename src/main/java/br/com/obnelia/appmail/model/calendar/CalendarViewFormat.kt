package br.com.obnelia.appmail.model.calendar

/**
 * Formato de visualizacao da agenda, com o valor usado no servidor.
 */
enum class CalendarViewFormat(val rawValue: String) {
    DAY("day"),
    MONTH("month")
}
