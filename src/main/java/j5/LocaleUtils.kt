/*
 * Re-exports the CellNavigatorDayView styleable array and its navWeekDay and navDay attribute
 * indexes under the names shown.
 */
package j5

import br.com.obnelia.mail.uolhost.R

/** Attributes of CellNavigatorDayView. */
object LocaleUtils {
    val CellNavigatorDayView: IntArray = R.styleable.CellNavigatorDayView
    val CellNavigatorDayView_weekDay = R.styleable.CellNavigatorDayView_navWeekDay
    val CellNavigatorDayView_day = R.styleable.CellNavigatorDayView_navDay
}
