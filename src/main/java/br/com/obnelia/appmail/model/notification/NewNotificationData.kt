package br.com.obnelia.appmail.model.notification

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat
import java.util.GregorianCalendar

/**
 * Email novo recebido pelo push (payload "mail"). [user] e o email interno da conta.
 */
data class NewNotificationData(
    val uid: Int,
    val user: String,
    val from: Person,
    val to: Person,
    val folder: String,
    val snippet: String?,
    val subject: String
) {
    /**
     * Previa nao lida com a data de chegada do push.
     */
    fun toMailPreview() = MailPreview(
        uid, from, listOf(to), subject,
        hasAttachment = false, hasCalendar = false, hasPriority = false,
        starred = false, read = false,
        date = DateFormat().formatUolDate(GregorianCalendar()),
        answered = false, forwarded = false, snippet = snippet
    )
}
