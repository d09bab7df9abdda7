/*
 * Binary byte multiples, each unit 1024 times the one before it.
 */
package app.util

enum class ByteUnit(val bytes: Long) {
    KB(1024L),
    MB(1024L * 1024L),
    GB(1024L * 1024L * 1024L)
}
