package app.barcode

import br.com.obnelia.appmail.database.AttachmentBarcode

/**
 * A code that is neither a bank slip nor a collection slip. It is stored so the attachment is not
 * scanned again, and never shown as a pay slip.
 */
class UnknownBarcode(private val attachmentId: String, private val barcode: String = "") : BarcodeSource {

    override fun isValid(): Boolean = false

    override fun getType(): BarcodeType = BarcodeType.UNPROCESSABLE

    override fun toModel2(): AttachmentBarcode =
        AttachmentBarcode(attachmentId, getType().code, 0f, null, barcode, null, null)

    override fun readAsync(callback: (AttachmentBarcode) -> Unit) {
        callback(toModel2())
    }
}
