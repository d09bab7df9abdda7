/*
 * Logger fixed at level NONE whose write discards every message.
 */
package app.logging2

class NoOpLogger : Logger2(LogLevel.NONE) {

    override fun write(lvl: LogLevel, msg: String) {
        // NOOP
    }
}
