package app.toolbar

/**
 * Updates toolbar UI
 */
interface ToolbarView {
    /**
     * Invoked when entering selection mode
     */
    fun onSelectModeStarted()

    /**
     * Invoked when selection mode changes (count of selected elements)
     */
    fun onSelectModeChanged()

    /**
     * Invoked when selection mode ends
     */
    fun onSelectModeEnded()

    /**
     * Invoked when selection mode was cancelled back to regular toolbar
     */
    fun onSelectModeCancelled()

    /**
     * Invoked when toolbar state is restored
     */
    fun onToolbarRestored()
}
