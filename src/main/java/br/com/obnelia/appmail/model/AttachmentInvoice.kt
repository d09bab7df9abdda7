package br.com.obnelia.appmail.model

/**
 * A payment slip read from an attachment: its barcode, amount and due date (epoch ms). isAnswered
 * stays null until the user added it to the calendar (true) or declined (false).
 */
data class AttachmentInvoice(
    val barcode: String?,
    val value: Double,
    val date: Long,
    var isAnswered: Boolean? = null
)
