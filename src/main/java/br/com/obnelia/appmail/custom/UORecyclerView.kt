/*
 * Vertical list view that sets itself up at construction with a divider decoration and a linear
 * layout manager, so layouts using it need no extra setup.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.SimpleDividerDecoration

class UORecyclerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, set, defStyleAttr) {

    val decoration = SimpleDividerDecoration(context)

    init {
        addItemDecoration(decoration)
        layoutManager = LinearLayoutManager(context)

        // With nested scrolling off, scrolls are not passed to a nested-scrolling parent.
        isNestedScrollingEnabled = false
    }
}
