package app.launcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Implementation of the scroll listener for RecyclerViews.
 */
class EndlessScrollListener(
    private val mLayoutManager: RecyclerView.LayoutManager,
    visibleThreshold: Int, listener: OnLoadMoreListener
) :
    RecyclerView.OnScrollListener() {
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true

    /**
     * The threshold is halved. Example: passing 10 loads more once the last visible item is within
     * 5 of the end.
     */
    private val visibleThreshold: Int = visibleThreshold / 2
    private var startingPageIndex = 0
    private var currentPage = 0

    /**
     * Held weakly so the listener is not kept alive by the scroll listener. Once it is collected,
     * callbacks are dropped.
     */
    private val listener: WeakReference<OnLoadMoreListener>

    init {
        this.listener = WeakReference(listener)
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = mLayoutManager.itemCount

        // get the last and first visible item positions (only for LinearLayoutManager)
        val lastVisibleItem: Int
        val firstVisibleItem: Int
        // Layout managers other than LinearLayoutManager report 0 for both positions. Then loading
        // triggers only while total items are at most the threshold.
        when (mLayoutManager) {
            is LinearLayoutManager -> {
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
            }
            else -> {
                lastVisibleItem = 0
                firstVisibleItem = 0
            }
        }

        /**
         * If total item count is less than previous count,
         * reset the loading state and set the current page to the starting index
         */
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex
            this.previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        /**
         *  If it's still loading and the item count has grown,
         *  the last load has finished, so remember the new count
         */
        if (this.loading && totalItemCount > previousTotalItemCount) {
            this.loading = false
            this.previousTotalItemCount = totalItemCount
        }

        /**
         * If it isn't currently loading, we check to see if we have breached
         * the visibleThreshold and need to reload more data.
         * If we do need to reload some more data, we execute onLoadMore to fetch the data.
         *
         * threshold should reflect how many total columns there are too
         */
        if (!this.loading && lastVisibleItem + this.visibleThreshold >= totalItemCount) {
            this.currentPage++
            this.listener.get()?.onLoadMore()
            this.loading = true
        } else if (!this.loading && firstVisibleItem <= this.visibleThreshold) {
            this.listener.get()?.onScrolledToTop()
        }
    }

    fun resetState() {
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
        fun onScrolledToTop() {

        }
    }
}
