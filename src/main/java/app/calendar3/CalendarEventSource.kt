package app.calendar3

import util.DateUtils2
import app.scheduler2.EventScheduler
import app.scheduler2.ScheduleItem
import app.util.toCalendar
import app.util.withDateFrom
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import factory.CalendarViewState
import calendar4.CalendarEvent as CalendarEvent2
import java.util.Calendar
import java.util.Date

/**
 * Fonte de eventos do Calendário que gera itens de evento de dia (`CalendarEvent2`)
 * a partir de uma lista de eventos (`CalendarEvent`), suportando recorrência.
 *
 * @param events Lista de eventos brutos do calendário.
 * @param itemViewFactory Fábrica que produz itens de agendamento (`ScheduleItem`) a partir de eventos.
 */
class CalendarEventSource(
    private val events: List<CalendarEvent>,
    private val itemViewFactory: EventScheduler
) : CalendarViewState {

    /**
     * Representa um item pendente na construção de eventos de multi-dia.
     * Armazena a data final provisória e o item associado.
     */
    private class PendingItem(
        var dateEnd: Date,
        val item: CalendarEvent2
    ) {
        /**
         * Verifica se o [scheduleItem] pertence ao mesmo evento e à mesma data deste item pendente.
         * @param scheduleItem Item de agenda a verificar.
         * @return true se há correspondência por UID e data.
         */
        fun matches(scheduleItem: ScheduleItem): Boolean {
            // An occurrence on the day this item currently ends continues it, which merges
            // consecutive occurrences into one span. A null date never matches.
            return scheduleItem.event?.uid == item.id &&
                    DateUtils2.dayKey(dateEnd) == DateUtils2.dayKey(scheduleItem.date ?: return false)
        }
    }

    /**
     * Cria um [CalendarEvent2] com os parâmetros fornecidos.
     * @param event Evento original.
     * @param startDate Data de início do evento.
     * @param endDate Data de término do evento.
     * @param dateRef Data de referência (data do dia visualizado).
     */
    private fun createItem(event: CalendarEvent, startDate: Date, endDate: Date, dateRef: Date) =
        CalendarEvent2(
            event.uid,
            event.name,
            startDate,
            endDate,
            dateRef,
            event.allDay,
            event.color?.toString(),
        )

    /**
     * Constrói um [CalendarEvent2] capturando as datas corretas para o dia do calendário fornecido,
     * levando em consideração eventos com regras de recorrência.
     * @param calendar Calendário representando o dia visualizado.
     * @param scheduleItem Item de agenda resultante do [itemViewFactory].
     * @return O item de evento para visualização, ou `null` se não houver dados válidos.
     */
    private fun createItemFor(calendar: Calendar, scheduleItem: ScheduleItem?): CalendarEvent2? {
        return scheduleItem?.event?.let { event ->
            var startDate = event.dateStart
            var endDate = event.dateEnd
            // Recurring events are re-anchored to the viewed day through withDateFrom. Events
            // without a rule keep their stored dates.
            if(event.rule != null) {
                startDate = calendar.withDateFrom(startDate).time
                endDate = calendar.withDateFrom(endDate).apply {
                    // For all-day recurring events the end moves one day past the re-anchored
                    // date.
                    if(event.allDay) {
                        add(Calendar.DAY_OF_YEAR, 1)
                    }
                }.time
            }
            val dateRef = calendar.time
            createItem(event, startDate, endDate, dateRef)
        }
    }

    /**
     * Retorna todos os eventos de um dia específico, incluindo os que se repetem naquele dia.
     */
    override fun getDayItems(dateRef: Date): List<CalendarEvent2> {
        return mutableListOf<CalendarEvent2>().apply {
            // This calendar is shared across every event for scheduling. Each event gets its own
            // refreshCal, so an adjustment made while building one item cannot carry into the
            // next.
            val dateCal = dateRef.toCalendar(onlyDate = true)
            events.forEach { rawEvent ->
                // Usa o itemViewFactory para gerar o item de visualização do evento
                val scheduleItem = itemViewFactory.createItem(rawEvent, dateCal)
                val refreshCal = dateRef.toCalendar()

                createItemFor(refreshCal, scheduleItem)?.also {
                    add(it)
                }
            }
        }
    }

    /**
     * Retorna eventos de "dia inteiro" visíveis em uma semana, com datas de início e fim alinhadas
     * ao intervalo de 7 dias a partir do [dateRef].
     *
     * Cada evento com rótulo de todo o dia (`allDay`) tem sua ocorrência potencialmente repetida
     * observada ao longo dos 7 dias, para calcular a duração visual correta.
     */
    override fun getMultiDayItems(dateRef: Date): List<CalendarEvent2> {
        val result = mutableListOf<CalendarEvent2>()
        // Only all-day events can span days here; all others are left out of the result.
        val allDayEvents = events.filter { it.allDay }
        for (rawEvent in allDayEvents) {
            val eventItems = mutableListOf<PendingItem>()

            val daysCal = dateRef.toCalendar(true)
            // Usa o itemViewFactory para gerar o item de visualização do evento
            for (day in 0..6) {
                val scheduleItem = itemViewFactory.createItem(rawEvent, daysCal)
                scheduleItem?.also { item ->
                    eventItems.firstOrNull { rawItem -> rawItem.matches(item) }?.also { pending ->
                        item.event?.rule?.let {
                            item.date?.let { itemDate ->
                                val newDateEnd =
                                    daysCal.withDateFrom(itemDate)
                                        .apply { add(Calendar.DAY_OF_YEAR, 1) }.time

                                pending.dateEnd = newDateEnd

                                return@let
                            }
                        }
                    } ?: run {
                        createItemFor(daysCal, item)?.let { createdItem ->
                            eventItems.add(PendingItem(createdItem.endDate, createdItem))
                        }
                    }
                }
                // Advances once per iteration whether or not anything was produced, covering
                // dateRef and the six days after it.
                daysCal.add(Calendar.DAY_OF_YEAR, 1)
            }
            // Each span keeps the fields of its first occurrence and takes only the extended end.
            result.addAll(
                eventItems.map { pending ->
                    CalendarEvent2(
                        pending.item.id,
                        pending.item.title,
                        pending.item.startDate,
                        pending.dateEnd,
                        pending.item.dateRef,
                        pending.item.allDay,
                        pending.item.color
                    )
                }
            )
        }
        return result
    }

    /**
     * Retorna os eventos do [dateRef], considerando recorrências.
     */
    override fun getWeekItems(dateRef: Date, offset:Int): List<CalendarEvent2> {
        val weekItems = mutableListOf<CalendarEvent2>()
        // Only dateRef is examined, with the same per-event calendar pattern as getDayItems.
        val refCal = dateRef.toCalendar(onlyDate = true)

        events.forEach { rawEvent ->
            // Usa o itemViewFactory para gerar o item de visualização do evento
            val scheduleItem = itemViewFactory.createItem(rawEvent, refCal)
            val refreshCal = dateRef.toCalendar()
            createItemFor(refreshCal, scheduleItem)?.run {
                weekItems.add(this)
            }
        }
        return weekItems
    }
}
