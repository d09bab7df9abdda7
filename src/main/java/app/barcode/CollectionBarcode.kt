/*
 * Handles 44-digit codes starting with 8, whose due date is not in the digits. readAsync runs ML
 * Kit text recognition on the image at uri and takes the first date-like text. It stores the
 * earliest parsed value in date and then builds the model. On any failure the object is marked
 * invalid, and the callback receives an UnknownBarcode model instead. formatCode splits the digits
 * into four 11-digit blocks, each followed by a check digit whose algorithm depends on the digit
 * at index 2.
 */
package app.barcode

import android.net.Uri
import app.logging.AppLogger
import app.util.toDigit
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentBarcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.MatchGroupCollection

class CollectionBarcode(attachmentId: String, barcode: String, private val uri: Uri) : BaseBarcode(attachmentId, barcode)
{
    companion object
    {
        private val LOCALE_PT_BR = Locale("pt", "BR")
        private val shortDateFormat by lazy { SimpleDateFormat("dd/MM/yyyy", LOCALE_PT_BR) }
        private val longDateFormat by lazy { SimpleDateFormat("dd MMM yyyy", LOCALE_PT_BR) }
        // Matches dd/MM/yyyy or dd MMM yyyy with an upper-case month. Group 2 captures the short
        // form and group 3 the long one.
        private val regex by lazy {
            Regex(
                "(([0-9]{2}\\/[0-9]{2}\\/[0-9]{4})|([0-9]{2} [A-Z]{3} [0-9]{4}))",
                setOf(
                    RegexOption.MULTILINE,
                    RegexOption.DOT_MATCHES_ALL
                )
            )
        }

        // Cannot overlap BankBarcode.isValid, which rejects a leading 8.
        fun isCollectionCode(barcode: String) = barcode.length == 44 &&
                barcode.all { it.isDigit() } &&
                barcode[0] == '8'
    }

    /**
     * The third digit: "6" and "7" select Luhn, and any other value selects mod 11.
     */
    private val typeDigitValue by lazy { barcode.substring(2, 3) }

    private fun getTypeDigit() = typeDigitValue

    private fun checkDigitFor(s: String) =
        when (getTypeDigit())
        {
            "6", "7" -> luhnCheckDigit(s)
            else -> mod11CheckDigit(s)
        }

    /**
     * Unlike the bank digit, a remainder of 0 or 1 gives 0. Example: a sum of 30 leaves 8 and
     * gives 3, while a sum of 33 leaves 0 and gives 0.
     */
    private fun mod11CheckDigit(s: String): Int
    {
        val weights = repeatWeights(arrayOf(2,3,4,5,6,7,8,9).toList(), s.length)

        val sum =
            s.reversed()
                .mapIndexed { i, value ->

                    value
                        .toDigit()
                        ?.let { digit -> digit * weights[i] }
                        ?: 0
                }
                .sum()

        val calculation = sum % 11

        return if(calculation == 0 || calculation == 1) 0 else 11 - (sum % 11)
    }

    /**
     * Clearing valid lets isValid() report the failure after the callback. The model carries only
     * attachmentId, not this barcode's text.
     */
    private fun buildFallbackBarcode(): AttachmentBarcode
    {
        valid = false
        return BarcodeFactory
            .createUnknownBarcode(attachmentId)
            .toModel2()
    }

    /**
     * Groups hold the whole match, the outer alternation and one inner alternative. The unmatched
     * alternative is null and is dropped, so the list holds copies of one date.
     */
    private fun parseDates(callback: (AttachmentBarcode) -> Unit, groups: MatchGroupCollection)
    {
        val dates = groups
            .mapNotNull {

                var date: Date? = null
                it?.value?.let { dt ->

                    try
                    {
                        // The short form is exactly 10 characters and the long form 11, so the
                        // length picks the format.
                        date = (if (dt.length <= 10)
                            shortDateFormat
                        else
                            longDateFormat)
                            .parse(dt)
                    }
                    catch (ex: Exception)
                    {
                        AppLogger
                            .instance
                            .error(
                                "onSuccessTextDetector",
                                "Error to parse date [$dt] of attachmentId[$attachmentId]",
                                ex
                            )
                    }
                }

                date
            }

        if (dates.isNotEmpty())
        {
            // Assigned before toModel2 so the model carries the image's date rather than the
            // creation time.
            date = dates.sorted().first()

            AppLogger
                .instance
                .debug(
                    "onSuccessTextDetector",
                    "Date found [$date] for attachmentId[$attachmentId]"
                )

            callback(toModel2())
        }
        else
        {
            AppLogger
                .instance
                .warn(
                    "onSuccessTextDetector",
                    "No date found for attachmentId[$attachmentId]"
                )

            callback(buildFallbackBarcode())
        }
    }

    override fun readAsync(callback: (AttachmentBarcode) -> Unit)
    {
        try
        {
            val image: InputImage = InputImage.fromFilePath(AppMail.context, uri)
            val recognizer = TextRecognition.getClient()
            // Results arrive later through task listeners, and the complete listener closes the
            // recognizer on both success and failure.
            recognizer
                .process(image)
                .addOnCompleteListener { recognizer.close() }
                .addOnSuccessListener {

                    val match = regex.find(it.text)
                    // A non-null match always has group 0, so groupCount is 0 only when no date
                    // text was found.
                    val groupCount = match?.groups?.size ?: 0

                    if (groupCount > 0)
                        parseDates(callback, match!!.groups)
                    else
                    {
                        AppLogger
                            .instance
                            .debug(
                                "CollectionInvoice::toModel(callback)",
                                "Date not found on read collection invoice image attachmentId[$attachmentId]"
                            )

                        callback(buildFallbackBarcode())
                    }

                }
                .addOnFailureListener {

                    AppLogger
                        .instance
                        .error(
                            "CollectionInvoice::toModel(callback)",
                            "Failure to read collection invoice image attachmentId[$attachmentId]",
                            it
                        )

                    callback(buildFallbackBarcode())
                }
        }
        catch (ex: Throwable)
        {
            // Synchronous errors, such as fromFilePath failing to open the uri, also end in the
            // fallback, so the callback is still called.
            AppLogger
                .instance
                .error(
                    "CollectionInvoice::toModel(callback)",
                    "Error to read collection invoice image attachmentId[$attachmentId]",
                    ex
                )

            callback(buildFallbackBarcode())
        }
    }

    /**
     * Only buildFallbackBarcode sets this to false.
     */
    private var valid = true
    override fun isValid() = valid

    /**
     * Holds the creation time until parseDates replaces it.
     */
    private var date: Date = Date()
    override fun getType() = BarcodeType.COLLECTION

    /**
     * The result is 4 × (11 + 1) = 48 digits.
     */
    override fun formatCode(): String
    {
        val s1 = barcodeText.substring(0, 11)
        val s2 = barcodeText.substring(11, 22)
        val s3 = barcodeText.substring(22, 33)
        val s4 = barcodeText.substring(33)

        return s1 + checkDigitFor(s1) + s2 + checkDigitFor(s2) + s3 + checkDigitFor(s3) + s4 + checkDigitFor(s4)
    }

    override fun getDate(): Date
    {
        return date
    }

    /**
     * Reads nine digits of cents (indices 6–14), so "000012345" gives 123.45.
     */
    override fun getAmount(): Float
    {
        return barcodeText.substring(6, 15).toInt() / 100f
    }

    /**
     * Fills the model's date with epoch milliseconds, since the base passes null.
     */
    override fun toModel2(): AttachmentBarcode = super.toModel2().apply {

        date = getDate().time
    }
}
