/*
 * Filters messages against a minimum level fixed at construction and hands the ones that pass to a
 * subclass's write; logLazy builds its message only once the level check passes.
 */
package app.logging2

abstract class Logger2(private val level: LogLevel) {

    fun log(lvl: LogLevel, msg: String) {
        if (isEnabled(lvl)) write(lvl, msg)
    }

    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isEnabled(lvl)) write(lvl, msg())
    }

    /**
     * Compares enum ordinals, so a logger built with NONE drops DEBUG through ERROR.
     */
    fun isEnabled(lvl: LogLevel): Boolean = level <= lvl

    abstract fun write(lvl: LogLevel, msg: String)

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    fun info(msg: String) = log(LogLevel.INFO, msg)
    fun warning(msg: String) = log(LogLevel.WARNING, msg)
    fun error(msg: String) = log(LogLevel.ERROR, msg)
}
