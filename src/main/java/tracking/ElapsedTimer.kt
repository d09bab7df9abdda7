/*
 * Measures wall-clock milliseconds from a restart, or from construction, to each stop.
 * elapsedMillis is null after a restart until stop runs, and repeated stops measure from the same
 * start.
 */
package tracking

import java.util.GregorianCalendar

class ElapsedTimer {

    // region Properties

    private var startTime = GregorianCalendar()
    var elapsedMillis: Long? = null
        private set

    // endregion

    // region Public Methods

    fun restart() {
        startTime = GregorianCalendar()
        elapsedMillis = null
    }

    fun stop() {
        elapsedMillis = GregorianCalendar().timeInMillis - startTime.timeInMillis
    }

    // endregion

}
