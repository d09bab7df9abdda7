/*
 * Inflates gzip bytes into UTF-8 text. The reader is closed by use, and any error, such as bytes
 * that are not gzip, gives an empty string.
 */
package app.util

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream

fun ByteArray.decompressGzip(): String {
    return try {
        GZIPInputStream(ByteArrayInputStream(this))
            .bufferedReader(StandardCharsets.UTF_8)
            .use { it.readText() }
    } catch (e: Exception) {
        ""
    }
}
