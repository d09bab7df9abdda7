package screens

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.AccountManager
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A mail tapped in the inbox opens in the reader in place of the list; Back brings the list back. */
@RunWith(RobolectricTestRunner::class)
class ReadInBoxTest {

    @Test
    fun tappedMailReplacesTheListUntilBack() {
        val host = AppHost()
        AppHost.admin("reset")
        AppHost.admin(
            "deliver",
            """{"email":"ana@mail.test","from":{"email":"bruno@mail.test","name":"Bruno Lima"},"subject":"Lunch on Friday","body":"Hi"}"""
        )
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        AccountManager.addAccount("ana@mail.test", AppHost.token("ana@mail.test", "ana-secret"), "")
        host.launch()
        assertTrue(host.pump { host.activity is BoxActivity && "Lunch on Friday" in host.texts() })
        val box = host.activity as BoxActivity
        val list = host.find<RecyclerView>(box.findViewById(R.id.frame))!!
        val reader = box.findViewById<ViewPager>(R.id.pager)
        assertFalse(reader.isShown)

        list.findViewById<View>(R.id.constraintContent).performClick()

        assertTrue(host.pump { reader.isShown && !list.isShown && "Lunch on Friday" in host.texts(reader) })

        box.onBackPressed()

        assertTrue(host.pump { list.isShown && !reader.isShown })
    }
}
