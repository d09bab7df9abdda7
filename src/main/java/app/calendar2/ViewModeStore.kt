/*
 * Abstraction for saving and reading the calendar view mode.
 */
package app.calendar2

import calendar2.ViewMode

interface ViewModeStore {

    fun setViewMode(viewMode: ViewMode)
    fun get(): ViewMode
}
