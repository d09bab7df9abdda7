package app.stories

/**
* Contract that describe in a high level of abstraction
 * the navigation mechanism of a pager and how pages interact with it.
 */
internal interface PageNavigator {

    /**
     * Switches the pager to the next page.
     */
    fun next()

    /**
     * Points the pager to the previous page.
     */
    fun previous()
}
