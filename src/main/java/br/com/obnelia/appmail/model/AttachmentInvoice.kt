package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.database.AttachmentBarcode

/**
 * A payment slip read from an attachment: its barcode, amount and due date (epoch ms), and the
 * stored barcode row it comes from. isAnswered stays null until the user added it to the calendar
 * (true) or declined (false); the answer is kept on the row too, so updating the row stores it.
 */
class AttachmentInvoice(
    val barcode: String?,
    val value: Double,
    val date: Long,
    isAnswered: Boolean?,
    val attachmentId: String,
    val attachmentBarcode: AttachmentBarcode
) {
    var isAnswered: Boolean? = isAnswered
        set(answer) {
            field = answer
            attachmentBarcode.isAnswered = answer
        }
}
