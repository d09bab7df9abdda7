package br.com.obnelia.appmail.model.calendar

/**
 * Frequencia de repeticao de um evento; o nome e enviado e lido como esta no servidor.
 */
enum class CalendarFrequency {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY
}
