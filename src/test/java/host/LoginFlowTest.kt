/*
 * Runs the app from launch to the mailbox through the login screen that the remote-config value
 * login_version selects. V1 shows the password form, while V2 and V3 show OAuth screens that sign
 * in through a WebView. Each test sets login_version before launching, then signs in and waits
 * with host.pump for BoxActivity and AccountManager's current email. The last test checks that the
 * add-account sheet survives when its activity is recreated.
 */
package host

import android.os.Looper
import android.webkit.WebView
import app.login.AccountManager
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.ConfigActivity
import br.com.obnelia.appmail.LoginActivity
import br.com.obnelia.appmail.OAuthLoginActivity
import br.com.obnelia.mail.uolhost.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the launcher to the mailbox, through the login screen that login_version names, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    /**
     * Built anew for each test in setUp.
     */
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        host = AppHost()
        // Resets the host's server state before each test.
        AppHost.admin("reset")
        // a device that has seen the onboarding before
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
    }

    /** Sets login_version among the remote-config defaults, as a config update would. */
    private fun loginVersion(version: String) = AppHost.remoteConfig("login_version", version)

    /**
     * Fails the test if the app does not reach LoginActivity after launch.
     */
    private fun startAtLoginScreen(version: String): LoginActivity {
        loginVersion(version)
        host.launch()
        assertTrue(host.pump { host.activity is LoginActivity })
        return host.activity as LoginActivity
    }

    /**
     * Fills the form's fields and clicks enter, as a user would.
     */
    private fun LoginActivity.signIn(user: String, password: String) {
        edtUser.setText(user)
        edtPass.setText(password)
        btnEnter.performClick()
    }

    @Test
    fun passwordLoginOpensTheMailbox() {
        // V1 leads to the password form.
        startAtLoginScreen("V1").signIn("ana@mail.test", "ana-secret")

        assertTrue(host.pump { host.activity is BoxActivity })
        // The signed-in address becomes the current account.
        assertEquals("ana@mail.test", AccountManager.currentEmail)
    }

    @Test
    fun wrongPasswordShowsTheAppsError() {
        val login = startAtLoginScreen("V1")
        login.signIn("ana@mail.test", "wrong")
        // The error title that the app shows for a wrong user or password.
        val error = login.getString(R.string.usuario_e_ou_senha_incorreta_titulo)

        assertTrue(host.pump { error in host.texts() })
        assertTrue(host.activity is LoginActivity)
        // After a failed sign-in, no account is current, which shows as an empty string.
        assertEquals("", AccountManager.currentEmail)
    }

    /** Signs in on the OAuth screen of [version] as the web engine would, until the mailbox opens. */
    private fun oauthLogin(version: String, user: String, password: String) {
        loginVersion(version)
        host.launch()
        // Waits until the OAuth screen's WebView has loaded a URL, so the sign-in page exists
        // before it is filled in.
        assertTrue(host.pump { (host.activity as? OAuthLoginActivity)?.let { host.find<WebView>() }
            ?.let { shadowOf(it).lastLoadedUrl } != null })

        assertTrue(host.signInOnWebView(user, password))
        val reached = host.pump { host.activity is BoxActivity }
        // The screen's texts go in the failure message if the mailbox never opens.
        assertTrue(host.texts().toString(), reached)
        assertEquals(user, AccountManager.currentEmail)
    }

    @Test
    fun oauthCodeLoginCompletesAtTheCallback() {
        oauthLogin("V2", "bruno@mail.test", "bruno-secret")

        // The V2 code flow keeps no login cookies for the account.
        assertNull(AccountManager.getLoginCookies("bruno@mail.test"))
    }

    @Test
    fun cookieLoginCompletesAtTheCallbackAndKeepsTheCookies() {
        oauthLogin("V3", "ana@mail.test", "ana-secret")

        // The V3 cookie flow keeps the cookies from the callback.
        assertNotNull(AccountManager.getLoginCookies("ana@mail.test"))
    }

    @Test
    fun theAddAccountSheetStaysWhenTheSystemMakesItsScreenAgain() {
        // A stored account lets ConfigActivity open with its add-account action.
        AppHost.storeAccount("ana@mail.test", "ana-secret")
        // V2 makes add-account open the OAuth sheet.
        loginVersion("V2")
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup()
        settings.get().onAddAccountClick()
        // Runs the posted work so the sheet's fragment is committed before recreate.
        shadowOf(Looper.getMainLooper()).idle()

        // as when the sheet's portrait lock turns a landscape screen
        settings.recreate()

        // The recreated activity restores the sheet under its tag.
        assertNotNull(settings.get().supportFragmentManager.findFragmentByTag("OAuthDialogFragment"))
    }
}
