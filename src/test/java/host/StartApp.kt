package host

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import br.com.obnelia.appmail.LoginActivity
import br.com.obnelia.appmail.OAuthLoginActivity
import br.com.obnelia.appmail.OnBoardingActivity
import br.com.obnelia.mail.uolhost.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The start, not a test of the suite (its name matches no test pattern; the "start" profile runs it alone):
 *     mvn -B test -Dstart [-Dstart.user=ana@mail.test -Dstart.password=ana-secret]
 * runs the app in Robolectric with the manifest's AppMail and the stand-in server, launches the MAIN/LAUNCHER
 * activity and follows where the app leads, printing each screen it settles on (the activity and its visible
 * texts) and, with native graphics (x86-64 Linux), saving it as target/start/<n>-<activity>.png. With start.user
 * and start.password it signs in on the login screen the app shows and goes on to the mailbox. The device is a
 * Brazilian one (pt-BR), as the app's users have: amounts read "R$ 150,75".
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class StartApp {

    private val host by lazy { AppHost() }
    private var shots = 0

    @Test
    fun start() {
        host.launch()
        show()
        val user = System.getProperty("start.user") ?: return
        val password = System.getProperty("start.password").orEmpty()
        when (val screen = host.activity) {
            is LoginActivity -> {
                screen.edtUser.setText(user)
                screen.edtPass.setText(password)
                screen.btnEnter.performClick()
            }
            is OAuthLoginActivity -> check(host.signInOnWebView(user, password)) { "the OAuth screen loaded no page" }
            else -> return println("No login screen: an account is stored already.")
        }
        val login = host.activity
        // until the next screen, or a dialog that asks the user (the loading dialog has no button)
        host.pump { host.activity !== login || ShadowDialog.getShownDialogs().any { it.isShowing && hasButton(it.window?.decorView) } }
        show()
        // a first run shows the onboarding: skip it as the user would
        (host.activity as? OnBoardingActivity)?.findViewById<View>(R.id.btnJump)?.let {
            it.performClick()
            show()
        }
    }

    private fun hasButton(v: View?): Boolean =
        v != null && v.isShown && (v is Button || v is ViewGroup && (0 until v.childCount).any { hasButton(v.getChildAt(it)) })

    private fun show() {
        val screen = host.settle()
        println("\n=== ${screen?.javaClass?.simpleName ?: "no activity"} ===")
        host.texts().forEach { println("  $it") }
        // the web engine draws nothing here: name the page the web view shows
        host.find<WebView>()?.let { shadowOf(it).lastLoadedUrl }?.let { println("  (web view: $it)") }
        val png = File("target/start/${++shots}-${screen?.javaClass?.simpleName}.png")
        println(if (host.screenshot(png)) "  (screen saved as $png)" else "  (no screenshot: native graphics are off)")
    }
}
