package app.scheduler2

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date

/**
 * Interface para criação de itens de agenda a partir de eventos do calendário.
 */
interface EventScheduler {
    /**
     * includeEmpty adds a placeholder item for each day without events; it defaults to true.
     */
    fun expandEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, includeEmpty: Boolean = true): List<ScheduleItem>
    /**
     * Cria um item de agenda para o dia representado pelo [calendar], se o evento [event] pertencer a esse dia.
     * Returns null when the event does not fall on the calendar's day.
     *
     * @param event Evento do calendário a ser avaliado.
     * @param calendar Representa o dia ao qual a verificação será aplicada.
     * @return Um [ScheduleItem] com os dados do evento para o dia informado, ou `null` se o evento não ocorrer no dia.
     */
    fun createItem(event: CalendarEvent, calendar: Calendar): ScheduleItem?
    fun filterEvents(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, query: String?): List<ScheduleItem>
}
