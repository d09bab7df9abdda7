/*
 * Maps a digit character to its value, for example '7' to 7, otherwise null.
 */
package app.util

fun Char.toDigit(): Int? = if (isDigit()) (this - '0') else null
