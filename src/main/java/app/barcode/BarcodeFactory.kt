/*
 * Picks the BarcodeSource for a scanned string: a 44-digit code starting with 8 becomes
 * CollectionBarcode, one passing BankBarcode.isValid becomes BankBarcode, and anything else
 * becomes UnknownBarcode.
 */
package app.barcode

import android.net.Uri

object BarcodeFactory
{
    fun createUnknownBarcode(attachmentId: String): BarcodeSource =
        UnknownBarcode(attachmentId)

    fun create(attachmentId: String, barcode: String, uri: Uri): BarcodeSource =
        if (CollectionBarcode.isCollectionCode(barcode))
            CollectionBarcode(attachmentId, barcode, uri)
        else if(BankBarcode.isValid(barcode))
            BankBarcode(attachmentId, barcode)
        else
            UnknownBarcode(attachmentId, barcode)
}
