package app.mail.invoice

import android.content.Context
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.mail.uolhost.R
import java.text.DecimalFormat
import java.util.TimeZone

/**
 * This class is responsible for manage all working with event that is scheduled for payment.
 *
 * @param context context
 * @param attachmentInvoice invoice read from the attachment, it brings the date, value and barcode
 * @param mailPreview instance of MailPreview that can bring all information about the mail
 */

class PaymentEvent(context: Context, attachmentInvoice: AttachmentInvoice, mailPreview: MailPreview) {

    val kind = 1

    // tells the start date of the payment event
    val startTime = attachmentInvoice.date
    // tells the end date of the payment event
    val endTime = attachmentInvoice.date
    // Specifies the subject of this event
    val subject = mailPreview.getDisplaySubject()
    // Specifies the sender of the invoice mail
    val senderEmail = mailPreview.sender.email

    var reminderTime: Long = 0

    val description: String = context.getString(
            R.string.descricao_evento_pagamento, formatter.format(attachmentInvoice.value), attachmentInvoice.barcode
    )

    var alarmTime: Long = 0

    /**
     * Read once when the event is built; a later change of the device time zone does not alter it.
     */
    val timeZoneId: String = TimeZone.getDefault().id

    companion object {

        /**
         * Shared by every event and built on first use; separators follow the default locale at
         * that moment.
         */
        val formatter: DecimalFormat by lazy {
            DecimalFormat("#,###.##").also {
                // Always two decimals and at most two, so 1234.5 becomes "1,234.50" with English
                // symbols.
                it.minimumFractionDigits = 2
            }
        }
    }
}
