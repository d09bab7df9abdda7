/*
 * Common contract for barcode kinds; readAsync delivers the finished AttachmentBarcode through its
 * callback.
 */
package app.barcode

import br.com.obnelia.appmail.database.AttachmentBarcode

interface BarcodeSource {
    fun isValid(): Boolean
    fun getType(): BarcodeType
    fun toModel2(): AttachmentBarcode
    fun readAsync(callback: (AttachmentBarcode) -> Unit)
}
