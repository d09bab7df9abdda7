/*
 * Builds the news explainer activity with no account stored, and checks that its one-character
 * texts are exactly "1", "2" and "3", in that order.
 */
package screens

import br.com.obnelia.appmail.StoryNewsActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The news channel's explainer page, opened from the stories sheet's "Ver mais detalhes". */
@RunWith(RobolectricTestRunner::class)
class StoryNewsPageTest {

    @Test
    fun thePageNumbersItsSteps() {
        val host = AppHost()
        val page = Robolectric.buildActivity(StoryNewsActivity::class.java).setup().get()
        val texts = host.texts(page.window.decorView)
        // Keeping only one-character texts isolates the step numbers; on failure the message
        // prints every text on the page.
        assertEquals(texts.toString(), listOf("1", "2", "3"), texts.filter { it.length == 1 })
    }
}
