/*
 * Reads System.nanoTime, which suits measuring elapsed intervals rather than telling wall-clock
 * time.
 */
package app.clock

object Clock {
    fun now() = System.nanoTime()
}
