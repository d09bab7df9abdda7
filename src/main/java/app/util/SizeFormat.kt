/*
 * Formats a size in MB or KB with up to two decimals. For example, 1536 bytes give "1.5 KB".
 * Values under 1024 are returned as a plain number with no unit, and GB is never used.
 */
package app.util

fun formatBytes(sizeBytes: Long): String {
    return when {
        sizeBytes >= ByteUnit.MB.bytes -> {
            val sizeMb = sizeBytes.toDouble() / ByteUnit.MB.bytes
            "${formatDecimal(sizeMb, 2)} MB"
        }
        sizeBytes >= ByteUnit.KB.bytes -> {
            val sizeKb = sizeBytes.toDouble() / ByteUnit.KB.bytes
            "${formatDecimal(sizeKb, 2)} KB"
        }
        else -> {
            sizeBytes.toString()
        }
    }
}
