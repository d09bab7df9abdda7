/*
 * Computes a file's MD5 as lowercase hex, reading the whole file into memory. Read or digest
 * errors are logged and give null.
 */
package app.util

import app.logging.AppLogger
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

fun File.md5Of(): String? {
    return kotlin.runCatching {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = readBytes()
        digest.update(bytes, 0, bytes.size)
        // Signum 1 makes the number non-negative, but toString then drops leading zero digits,
        // which is why the padding below is needed.
        val fileMD5 = BigInteger(1, digest.digest())
        var checksum = fileMD5.toString(16)
        // Pad with leading zeros up to 32 hex digits
        while (checksum.length < 32) checksum = "0$checksum"
        checksum
    }.onFailure {
        AppLogger.error("md5", "Error to get md5 from file $name", it)
    }.getOrNull()
}
