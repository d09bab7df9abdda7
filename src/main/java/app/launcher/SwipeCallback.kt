/*
 * Handles swipes on RecyclerView rows through ItemTouchHelper, moving only a row's foreground view
 * so its background stays visible underneath. Selection, drawing and clearing all apply the
 * default UI utility to the SwipeViewHolder's foreground view. Rows without a foreground view are
 * neither moved nor reported. A finished swipe is reported to the weakly held SwipeListener.
 * setSwipeEnabled turns swiping on or off for every row, and a long press never starts a drag.
 */
package app.launcher

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.mail.preview.NewsletterItemViewHolder
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class SwipeCallback(
        dragDirs: Int,
        swipeDirs: Int,
        listener: SwipeListener?
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Held weakly, so the callback does not keep the listener alive; once the listener is
     * collected, swipes are dropped without notice.
     */
    private val listenerRef: WeakReference<SwipeListener> = WeakReference<SwipeListener>(listener)
    private var swipeEnabled: Boolean = true

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        val foreground = (viewHolder as? SwipeViewHolder)?.foregroundView
        foreground?.let { ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(it) }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val listener = listenerRef.get()
        val foregroundView = (viewHolder as? SwipeViewHolder)?.foregroundView
        if (foregroundView != null) {
            // The position is passed as it stands, which can be -1 when the row no longer has an
            // adapter position.
            listener?.onItemSwiped(viewHolder, direction, viewHolder.adapterPosition)
        }
    }

    /**
     * Newsletter rows get flags 0, so they can be neither swiped nor dragged; all other rows use
     * the directions given to the constructor.
     */
    override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
    ) = when (viewHolder) {
        is NewsletterItemViewHolder -> 0
        else -> super.getMovementFlags(recyclerView, viewHolder)
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? SwipeViewHolder)?.foregroundView?.let {
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(it)
        }
    }

    /**
     * Read by ItemTouchHelper when it decides whether a touch may begin a swipe.
     */
    override fun isItemViewSwipeEnabled(): Boolean = swipeEnabled

    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val foregroundView = (viewHolder as? SwipeViewHolder)?.foregroundView
        foregroundView?.let {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                    c,
                    recyclerView,
                    it,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
            )
        }
    }

    override fun onChildDrawOver(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val foregroundView = (viewHolder as? SwipeViewHolder)?.foregroundView
        foregroundView?.let {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
                    c,
                    recyclerView,
                    it,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
            )
        }
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ) = true

    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    open class SwipeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both lookups return null when the layout has no view with that id; a null foreground
         * turns off all drawing and reporting for the row.
         */
        val foregroundView: View? = view.findViewById(R.id.lnForeground)
        val backgroundView: View? = view.findViewById(R.id.lnBackground)
    }
}
