package app.invoice

import app.barcode.BarcodeType
import br.com.obnelia.appmail.database.AttachmentBarcode
import br.com.obnelia.appmail.model.AttachmentInvoice

/**
 * Turns a stored barcode row into the pay-slip shown under an attachment.
 */
class InvoiceMapper {

    /**
     * Null for a barcode that could not be read, or one without a due date or amount.
     */
    fun map(barcode: AttachmentBarcode): AttachmentInvoice? {
        if (barcode.type == null || barcode.type == BarcodeType.UNPROCESSABLE.code) return null
        val date = barcode.date ?: return null
        val value = barcode.value ?: return null
        return AttachmentInvoice(
            barcode = barcode.barcode,
            value = value.toDouble(),
            date = date,
            isAnswered = barcode.isAnswered
        )
    }
}
