package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.model.helper.DateFormat
import java.io.Serializable

/**
 * Convite de agenda anexado a um email. As datas chegam no formato do servidor (yyyyMMddHHmmss, UTC);
 * [startTime] e [endTime] sao as mesmas datas em milissegundos.
 */
class CalendarEvent(
    val uid: String,
    val organizer: Person,
    val location: String,
    val recurrenceDate: String?,
    val startDate: String,
    val endDate: String,
    val attendees: List<Person>,
    val summary: String,
    val description: String,
    val method: MethodType
) : Serializable {

    enum class MethodType {
        REQUEST,
        CANCEL
    }

    /**
     * Resposta ao convite, gravada no anexo .ics da resposta (Attachment.inviteAnswer).
     */
    enum class Answer(val value: String) {
        ACCEPTED("ACCEPTED"),
        TENTATIVE("TENTATIVE"),
        DECLINED("DECLINED")
    }

    val startTime: Long get() = DateFormat().getGregorianCalendar(startDate).timeInMillis

    val endTime: Long get() = DateFormat().getGregorianCalendar(endDate).timeInMillis

    /**
     * Evento de dia inteiro: inicio e fim a meia-noite.
     */
    val isAllDay: Boolean get() = startDate.endsWith(MIDNIGHT) && endDate.endsWith(MIDNIGHT) && startDate != endDate

    companion object {
        private const val MIDNIGHT = "000000"
    }
}
