/*
 * Checks under Robolectric that each listed layout inflates with the app theme and that its
 * binding class's bind finds every view it expects. Each pair maps a layout resource to a bind
 * function. The test inflates the layout without a parent and passes the root view to bind, so a
 * missing id or a wrong view class fails by exception.
 */
package app.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import br.com.obnelia.mail.uolhost.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each layout holds the views its binding looks up, of the classes the binding casts to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {

    /**
     * This is a getter, so each inflation builds a fresh inflater wrapped in AppTheme, and the
     * theme attributes the layouts use resolve against it.
     */
    private val inflater: LayoutInflater
        get() = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * With no parent and attachToRoot false, the inflated root itself is returned, which is the
     * view bind expects.
     */
    private fun inflate(layout: Int): View = inflater.inflate(layout, null, false)

    @Test
    fun boundLayoutsFindTheirViews() {
        // Each bind result is typed Any, since only a non-null result is needed.
        val bindings: List<Pair<Int, (View) -> Any>> = listOf(
            R.layout.activity_add_contact to AddContactBinding::bind,
            R.layout.activity_attachment_preview to AttachmentPreviewBinding::bind,
            R.layout.activity_contact_manager to ContactManagerActivityBinding::bind,
            R.layout.activity_config to ActivityConfigBinding::bind,
            R.layout.activity_protect to ProtectBinding::bind,
            R.layout.activity_search to SearchActivityBinding::bind,
            R.layout.calendar_manager_view_fragment to CalendarManagerViewBinding::bind,
            R.layout.cell_navigation_bar to NavigationBarBinding::bind,
            R.layout.calendar_cell_dialog_choose_item to ItemChooserBinding::bind,
            R.layout.cell_load to CellLoadBinding::bind,
            R.layout.fragment_story_news to StoryNewsBinding::bind,
        )
        // bind throws a NullPointerException naming the first id it cannot find.
        bindings.forEach { (layout, bind) -> assertNotNull(bind(inflate(layout))) }
    }
}
