package app.box

import android.view.Window
import androidx.annotation.ColorRes

/**
 * What the mail box screen tells the list fragment and the toolbar about its selection state.
 * BoxActivity implements it.
 */
interface BoxStatusAccess {

    /**
     * True when a list action (delete, move, spam...) may run: some mail is selected.
     */
    fun canPerformAction(): Boolean

    fun resolveColor(@ColorRes id: Int): Int

    fun getColor(@ColorRes id: Int): Int

    fun getWindow(): Window

    /**
     * Enters or leaves selection mode; tracked tells whether the change is reported to analytics.
     */
    fun setSelectionMode(entered: Boolean, tracked: Boolean)

    fun hasSelection(): Boolean

    fun isSelecting(): Boolean

    /**
     * True while a mail is open in the reader pager.
     */
    fun isQueryMode(): Boolean

    fun totalSelected(): Int
}
