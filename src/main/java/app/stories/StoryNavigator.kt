/*
 * Commands a story container accepts: step, pause, resume and report shown.
 */
package app.stories

interface StoryNavigator {

    fun next()
    fun previous()

    fun pause()
    fun resume()

    fun trackShown()

}
