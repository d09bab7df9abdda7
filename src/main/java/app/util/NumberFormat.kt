/*
 * Builds "#." followed by n "#" digits, for example n=2 gives "#.##", which turns 1.256 into
 * "1.26" and 2.0 into "2".
 */
package app.util

import java.text.DecimalFormat

fun formatDecimal(value: Double, minimumFractionDigits: Int): String {
    val pattern = "#.${"#".repeat(minimumFractionDigits)}"
    return DecimalFormat(pattern).format(value)
}
