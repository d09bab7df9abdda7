/*
 * Scans a chip group's children from last to first and returns the first one that matches, or
 * null.
 */
package app.util

import android.view.View
import com.google.android.material.chip.ChipGroup

fun ChipGroup.findLastChip(comparator: (View) -> Boolean): View? {
    for (i in childCount - 1 downTo 0) {
        val child = getChildAt(i)
        if (comparator(child)) return child
    }
    return null
}
