/*
 * Collects String and Date helpers: Base64 and gzip conversion, MD5 hex digests, month labels,
 * color parsing and hashing, index letters and e-mail matching. Most failures come back as an
 * empty string, an empty array or null instead of an exception, so callers check the result.
 */
package app.util

import android.graphics.Color
import android.util.Base64
import android.util.Base64DataException
import app.logging.AppLogger
import calendar2.EventColor
import com.google.common.base.CaseFormat
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.GZIPOutputStream

private val emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\&]{1,256}"
  + "\\@"
  + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
  + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")

//Base 64

fun String.decodeBase64(): String {

  // Malformed input decodes to an empty array and so to an empty string.
  val byteDecoded = try {
    Base64.decode(this, Base64.NO_WRAP)
  } catch (e: IllegalArgumentException) {
    byteArrayOf()
  }

  return byteDecoded?.let { b ->
    String(b)
  } ?: ""
}

fun String.encodeBase64(): String {

  val byteEncoded = try {
    Base64.encode(this.toByteArray(), Base64.NO_WRAP)
  } catch (e: Base64DataException) {
    byteArrayOf()
  }

  return byteEncoded?.let { b ->
    String(b)
  } ?: ""
}

fun monthLabel(date: Date): String {

  val monthlyNameFormat = SimpleDateFormat("MMMM", getLocale())
  val monthlyYearNameFormat = SimpleDateFormat("MMM yyyy", getLocale())

  // A date in the current year shows only the month name, and a date in another year adds the
  // short month and the year. The first letter is then capitalized.
  val formatter = if (date.isSameYear(Date())) monthlyNameFormat else monthlyYearNameFormat
  return formatter.format(date).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
}

fun String.colorForString(): Int {
  // Hue is the sum of the character codes mod 360, so "ab" gives 97 + 98 = 195, and equal strings
  // always share a color.
  var hue = hashHue().toFloat()
  var saturation = 0.6f
  var value = 0.75f
  return Color.HSVToColor(floatArrayOf(hue, saturation, value))
}

fun String.sectionLetter(): String {
  val letter = uppercase(Locale.ROOT).firstOrNull()
  // Digits, accented letters and the empty string all map to "#".
  return if (letter is Char && letter in 'A'..'Z') letter.toString() else "#"
}

fun String.gzipCompress(): ByteArray {

  val compressedBytes = ByteArrayOutputStream()
  // Write errors are swallowed, and the bytes written so far are returned, possibly none.
  try {
    GZIPOutputStream(compressedBytes).bufferedWriter(StandardCharsets.UTF_8).use { it.write(this) }
  } catch (ignore: Exception) {
  }
  return compressedBytes.toByteArray()
}

fun String.parseColor(): Int? {
  return try {
    // Only values containing '#' are parsed; anything else gives null.
    if (this.contains("#")) {
      Color.parseColor(this)
    } else {
      null
    }
  } catch (ex: Throwable) {
    AppLogger.debug("TextFormattingMapper::mapColor", "Error to parse color [$this]")
    null
  }
}

fun String.isEmail(): Boolean {
  return emailPattern.matcher(this).matches()
}

@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String {
  return MessageDigest.getInstance("MD5").digest(this.toByteArray())
    .let { BigInteger(1, it).toString(16).padStart(32, '0') }
}

public inline fun String.removePrefix(prefix: String, ignoreCase: Boolean): String {

  return if (startsWith(prefix, ignoreCase)) {
    substring(prefix.length)
  } else this
}

fun String.substringAfterLastLimited(delimiter: String, missingDelimiterValue: String, maxLength: Int): String {
  val result = this.substringAfterLast(delimiter, missingDelimiterValue)
  // A tail longer than maxLength gives an empty string.
  return if (result.length > maxLength) "" else result
}

private fun String.hashHue(): Float {
  var num = 0
  this.forEach {
    num += it.code
  }
  return (num % 360).toFloat()
}

fun String.toCalendarEventColor(): EventColor? {
  return try {
    // UpperCamel input becomes an upper underscore name, so "DarkBlue" becomes "DARK_BLUE".
    // Failures are logged and give null.
    val name = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, this)
    EventColor.valueOf(name.uppercase(getLocale()))
  } catch (ex: Throwable) {
    AppLogger.error("String::toCalendarEventColor", "error to parse color[$this]", ex)
    null
  }
}
