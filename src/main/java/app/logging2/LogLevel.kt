/*
 * Severity levels, compared by declaration order from DEBUG up to NONE.
 */
package app.logging2

enum class LogLevel {
    DEBUG, INFO, WARNING, ERROR, NONE
}
