/*
 * Gives every event row the same bottom offset, read from the eventSpacing dimension each time
 * offsets are requested.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import calendarres.DimenRes

/** Space below each event of a month cell. */
class EventItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getDimension returns pixels as a float, and toInt truncates it, so 4.5 px becomes a 4 px
        // gap.
        outRect.bottom = view.resources.getDimension(DimenRes.eventSpacing).toInt()
    }
}
