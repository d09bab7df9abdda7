/*
 * Lists the three screens that setMode can switch between.
 */
package navigation

enum class Mode {
    BOX,
    CALENDAR,
    CONTACT
}
