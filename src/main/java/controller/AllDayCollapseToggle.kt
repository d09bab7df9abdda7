package controller

import android.view.View
import android.view.ViewGroup
import calendar.ui.CalendarItemAdapter
import calendarres.DimenRes

/**
 * Expands and collapses the all-day area of the day and week views and turns its arrow. With an
 * adapter the list itself folds its rows behind a "more" row; without one the list is cut to two
 * rows.
 */
class AllDayCollapseToggle(
    private val container: View,
    private val list: View,
    private val arrow: View,
    private val adapter: CalendarItemAdapter?
) {
    private var collapsed = false

    fun isCollapsed() = collapsed

    fun setExpanded(expanded: Boolean = true) = update(!expanded, true)

    fun setCollapsed(collapsed: Boolean) = update(collapsed, true)

    /** Flips the state, animating the arrow when animate is true. */
    fun bind(animate: Boolean) = update(!collapsed, animate)

    private fun update(collapse: Boolean, animate: Boolean) {
        collapsed = collapse
        if (adapter != null) {
            adapter.setCollapsed(collapse)
        } else {
            val resources = list.resources
            list.layoutParams = list.layoutParams?.apply {
                height = if (collapse) {
                    (2 * (resources.getDimension(DimenRes.itemHeight) + resources.getDimension(DimenRes.spacing))).toInt()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
        arrow.animate().rotation(if (collapse) 0f else 180f).setDuration(if (animate) 200L else 0L).start()
        container.requestLayout()
    }
}
