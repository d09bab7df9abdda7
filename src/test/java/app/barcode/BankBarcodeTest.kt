package app.barcode

import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** A bank pay-slip's due date and amount, read from its 44-digit barcode (bank 001, factor 1692, R$ 150,75). */
class BankBarcodeTest {

    @Test
    fun dueDateAndAmountComeFromTheBarcode() {
        val barcode = BankBarcode("boleto", "00192169200000150750000002345678901234567890")

        // the factor went back to 1000 on 22/02/2025, so 1692 is 692 days later, at 00:00 whenever it is read
        assertEquals("15/01/2027 00:00:00.000", SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.ROOT).format(barcode.getDate()))
        assertEquals(150.75f, barcode.getAmount())
    }
}
