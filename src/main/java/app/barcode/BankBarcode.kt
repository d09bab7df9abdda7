/*
 * Models a 44-digit bank barcode whose first digit is not 8. The companion checks the general
 * check digit at index 4, and each instance reads fixed fields from barcodeText. formatCode
 * rebuilds the 47-digit typed line with three Luhn field digits and a recomputed general digit.
 * getDate turns the four-digit due factor into a day offset from the start of the current 9000-day
 * cycle, and getAmount reads ten digits of cents. toModel2 adds that date, and readAsync passes
 * the model straight to the callback.
 */
package app.barcode

import app.util.toDigit
import br.com.obnelia.appmail.database.AttachmentBarcode
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class BankBarcode(attachmentId: String, barcode: String) : BaseBarcode(attachmentId, barcode)
{
    companion object
    {
        // Requires exactly 44 digits, anchored at both ends.
        private val regex by lazy { Regex("^[0-9]{44}\$") }

        // Start date of the current due-date factor cycle
        private fun baseCalendar() = run {

            val calendarNow = GregorianCalendar()
            val calendar = GregorianCalendar()
            // Calendar months are zero-based, so 9 is October; the due date is the day at 00:00.
            calendar.set(1997, 9, 7, 0, 0, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DAY_OF_YEAR, 1000)

            // The factor runs from 1000 to 9999, so a cycle is 9000 days (factor 1000 fell on
            // 3 Jul 2000 and again on 22 Feb 2025). Steps forward in 9000-day cycles until on or
            // past now, so the result follows the current cycle.
            while (calendar< calendarNow)
            {
                calendar.add(Calendar.DAY_OF_YEAR, 9000)
            }

            calendar.apply {
                // 10000 is 1000 + 9000, undoing the initial offset and one cycle. After a single
                // step this returns 7 Oct 1997 itself, and a factor of 1000 then lands 1000 days
                // later.
                add(Calendar.DAY_OF_YEAR, -10000)
            }
        }

        // The digit at index 4 must equal a mod-11 digit computed over the other 43 digits
        // (indices 0–3 and 5–43). A leading 8 is rejected here and left to
        // CollectionBarcode.isCollectionCode.
        fun isValid(barcode: String): Boolean
        {
            val valid =
                barcode.matches(regex) &&
                barcode.first() != '8'

            if (valid)
            {
                // The one-value sequence only wraps the calculation; first() takes its single
                // yield.
                val calculatedDigit = sequence {

                    val block1 = barcode.substring(0, 4)
                    val block2 = barcode.substring(5, 44)
                    val value = block1 + block2
                    val weight = sequence {

                        (2..9).forEach {
                            yield(it)
                        }
                    }

                    // Weights run 2 to 9 starting at the rightmost digit, so the ninth digit from
                    // the right wraps back to weight 2 through i % 8.
                    val sum = value
                        .reversed()
                        .toList()
                        .mapIndexed { i, digit ->

                            digit
                                .toString()
                                .toInt() * weight
                                .elementAt(i % 8)
                        }
                        .sum()

                    // sum % 11 is 0..10, so complement is 1..11, and 10 or 11 becomes 1. Example:
                    // a sum of 25 leaves 3 and gives 8, while a sum of 22 leaves 0, so the
                    // complement is 11 and the digit is 1.
                    var complement = 11 - (sum % 11)

                    yield(
                        when (complement)
                        {
                            0, 10, 11 -> 1
                            else -> complement
                        })

                }.first()

                // Only reached after the regex matched, so index 4 is a digit.
                return barcode[4].toString().toInt() == calculatedDigit
            }

            return false
        }
    }

    override fun getType() = BarcodeType.BANK

    /**
     * Uses the same weighting and mapping as isValid, but a character for which toDigit gives null
     * adds 0 to the sum.
     */
    private fun computeCheckDigit(s: String): Int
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

        val computed = 11 - (sum % 11)

        return when (computed)
        {
            0, 10, 11 -> 1
            else -> computed
        }
    }

    /**
     * Digits 0–3 plus 19–23 form a 9-digit field, then 24–33 and 34–43 form two 10-digit fields,
     * each followed by its Luhn digit. Next comes the general digit, recomputed from the 43 digits
     * isValid checks, then the factor (5–8) and the amount (9–18). That gives 9+1+10+1+10+1+1+14 =
     * 47 digits.
     */
    override fun formatCode(): String
    {
        val s1 = barcodeText.substring(0, 4)
        val s2 = barcodeText.substring(19, 24)
        val b1 = s1 + s2 // 9 dig
        val s3 = barcodeText.substring(24, 34)
        val s4 = barcodeText.substring(34, 44)
        val s5 = barcodeText.substring(0, 4)
        val s6 = barcodeText.substring(5)
        val b2 = s5 + s6 // 43 dig
        val s7 = barcodeText.substring(5, 9)
        val s8 = barcodeText.substring(9, 19)
        val b3 = s7 + s8 // 14 dig

        return b1 + luhnCheckDigit(b1) + s3 + luhnCheckDigit(s3) + s4 + luhnCheckDigit(s4) + computeCheckDigit(b2) + b3
    }

    /**
     * The factor is a day count added to baseCalendar(). For example, factor 1000 lands 1000 days
     * after that base, and 0000 returns the base itself.
     */
    override fun getDate(): Date
    {
        val days = barcodeText.substring(5, 9).toInt()
        val baseDate = baseCalendar()

        baseDate.add(Calendar.DAY_OF_YEAR, days)

        return baseDate.time
    }

    /**
     * Reads ten digits of cents, so "0000012345" gives 123.45.
     */
    override fun getAmount(): Float
    {
        return barcodeText.substring(9, 19).toInt() / 100f
    }

    /**
     * super.toModel2 passes null for the date; this override fills it with epoch milliseconds.
     */
    override fun toModel2(): AttachmentBarcode = super.toModel2().apply {
        date = getDate().time
    }

    /**
     * No I/O is involved, so the callback runs synchronously on the caller's thread.
     */
    override fun readAsync(callback: (AttachmentBarcode) -> Unit)
    {
        callback(toModel2())
    }
}
