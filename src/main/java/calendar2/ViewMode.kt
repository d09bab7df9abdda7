/*
 * Lists the calendar view modes, each paired with a short string code.
 */
package calendar2

enum class ViewMode(val code: String) {
    SCHEDULE(""),
    DAY_VIEW("d"),
    WEEK_VIEW("w"),
    MONTH_VIEW("m")
}
