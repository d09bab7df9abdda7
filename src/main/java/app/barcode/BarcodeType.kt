/*
 * Barcode kinds; code is the integer that toModel2 stores.
 */
package app.barcode

enum class BarcodeType(val code: Int)
{
    UNPROCESSABLE(0),
    BANK(1),
    COLLECTION(2)
}
