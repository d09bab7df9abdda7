/*
 * Holds the attachment id and raw text, and gives subclasses weight cycling and a Luhn digit. It
 * builds the AttachmentBarcode from the subclass's type, amount, formatted code and expiry.
 */
package app.barcode

import app.util.toDigit
import br.com.obnelia.appmail.database.AttachmentBarcode
import java.util.Date

abstract class BaseBarcode(open val attachmentId: String, val barcodeText: String) : BarcodeSource
{
    // Repeats the weights to size entries, so listOf(2, 1) with size 5 gives [2, 1, 2, 1, 2].
    // weights must be non-empty when size is above zero.
    protected fun repeatWeights(weights: List<Int>, size: Int): List<Int>
    {
        val result = mutableListOf<Int>()
        val length = weights.size

        for (i in 0 until size)
        {
            result.add(weights[i % length])
        }

        return result
    }

    abstract fun formatCode(): String
    abstract fun getDate(): Date
    abstract fun getAmount(): Float

    private fun isExpired() = if (getDate().before(Date())) false else null

    // Weights 2, 1 start at the rightmost digit, and a product over 9 is folded to its digit sum
    // (7 × 2 = 14 becomes 5). For "12" the sum is 2×2 + 1×1 = 5, giving 5; a sum that is a
    // multiple of 10 gives 0 through the outer % 10.
    protected fun luhnCheckDigit(block: String): Int
    {
        val weights = repeatWeights(listOf(2, 1), block.length)

        val sum = block
            .reversed()
            .mapIndexed { i, value ->

                value
                    .toDigit()
                    ?.let { digit ->
                        var product = digit * weights[i]
                        // Reduce to a single digit by summing its digits
                        while (product > 9)
                        {
                            product = product
                                .toString()
                                .sumOf { it.toDigit()!! }
                        }
                        product
                    }
                    ?: 0
            }
            .sum()

        return (10 - (sum % 10)) % 10
    }

    // Passes null for the date; subclasses set it afterwards.
    override fun toModel2(): AttachmentBarcode
    {
        return AttachmentBarcode(
            attachmentId,
            getType().code,
            getAmount(),
            null,
            barcodeText,
            formatCode(),
            isExpired()
        )
    }

    override fun isValid() = true
}
