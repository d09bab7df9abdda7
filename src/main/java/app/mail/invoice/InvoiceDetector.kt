/*
 * Flags a mail as an invoice when its subject or body contains any of a fixed set of keywords,
 * using a lazily created singleton.
 */
package app.mail.invoice

import app.logging.AppLogger
import br.com.obnelia.appmail.model.Mail
import kotlin.text.RegexOption

class InvoiceDetector private constructor() {

    companion object {
        val instance by lazy {
            InvoiceDetector()
        }
    }

    private val keywords = listOf(
        "fatura", "boleto", "bloqueto", "pagamento", "pagar", "pague", "conta", "recibo", "vencimento"
    )

    fun isInvoice(mail: Mail): Boolean {
        val body = mail.body
        val subject = mail.subject

        var isInvoice = false
        var index = 0
        // Stops at the first keyword that matches.
        while (index < keywords.size && !isInvoice) {
            val keyword = keywords[index]
            // The keyword must begin a line or follow a space, in any case, with no end boundary:
            // " fatura" matches, "(fatura" does not, and a line starting with "contato" matches
            // "conta".
            val regex = ".*((^$keyword)|( $keyword)).*"
            val pattern = regex.toRegex(
                setOf(
                    RegexOption.IGNORE_CASE, RegexOption.MULTILINE, RegexOption.DOT_MATCHES_ALL
                )
            )

            isInvoice = pattern.matches(subject) || pattern.matches(body)
            index++
        }

        if (isInvoice) {
            AppLogger.instance.log("isMailInvoice", "Mail of uid [${mail.uid}] is a invoice mail")
        }

        return isInvoice
    }
}
