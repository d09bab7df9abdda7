/*
 * Tests AccountManager on Robolectric preferences. Before each test, setUp installs
 * AndroidKeyStoreProvider and points AppMail's context, preferences and remote-config manager at
 * the test application. The tests cover adding accounts, keeping each token encrypted through
 * TokenCipher, moving the legacy single-account keys to per-account keys, replacing a token, and
 * switching to an unknown address.
 */
package app.login

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.cache.RemoteConfigManager
import app.cache.TokenCipher
import app.preferences.MailPreferences
import br.com.obnelia.appmail.AppMail
import host.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Login stores each account with its token and signature, and the last one added is current. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountManagerTest {

    @Before
    fun setUp() {
        // Installed before any token is encrypted or decrypted in these tests.
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        // AppMail's static context, preferences and remote config are set by hand from the test
        // application.
        AppMail.context = context
        AppMail.preferences = MailPreferences(context)
        AppMail.configFirebaseManager = RemoteConfigManager(context.assets)
    }

    @Test
    fun addedAccountBecomesCurrentWithItsTokenAndSignature() {
        AccountManager.addAccount("ana@example.com", "token-ana", "Ana's signature")
        AccountManager.addAccount("bia@example.com", "token-bia", "Bia's signature")

        // emails is compared as a set, so the order in which accounts were added does not matter.
        assertEquals(setOf("ana@example.com", "bia@example.com"), AccountManager.emails)
        assertEquals("bia@example.com", AccountManager.currentEmail)
        assertTrue(AccountManager.hasAccounts)
        assertEquals("token-ana", AccountManager.getToken("ana@example.com"))
        assertEquals("Bia's signature", AccountManager.getSignature("bia@example.com"))
        // Checks only that an update time was recorded, not its value.
        assertTrue(AccountManager.getTokenUpdatedAt("bia@example.com") > 0)
        // The stored token is the encrypted one.
        val stored = AppMail.preferences.getString(AccountManager.AccountKey.TOKEN.keyFor("ana@example.com"))
        assertNotEquals("token-ana", stored)
        // Decrypting the stored text with the same TokenCipher instance gives back the plain
        // token.
        assertEquals("token-ana", TokenCipher.instance.decrypt(stored))
    }

    @Test
    fun legacySingleAccountMovesToThePerAccountKeys() {
        // This is the legacy layout: email and token under plain keys, both encrypted, and the
        // signature in clear text.
        AppMail.preferences.putString("email", TokenCipher.instance.encrypt("old@example.com"))
        AppMail.preferences.putString("token", TokenCipher.instance.encrypt("old-token"))
        AppMail.preferences.putString("signature", "old signature")

        // The restore decrypts the old email and makes it the current account, carrying its token
        // and signature along.
        AccountManager.restoreLegacyAccount()

        assertEquals("old@example.com", AccountManager.currentEmail)
        assertEquals("old-token", AccountManager.getToken("old@example.com"))
        assertEquals("old signature", AccountManager.getSignature("old@example.com"))
        // After the move, the legacy token and email keys read back empty.
        assertEquals("", AppMail.preferences.getString("token"))
        assertEquals("", AppMail.preferences.getString("email"))
    }

    @Test
    fun newTokenReplacesTheStoredOne() {
        AccountManager.addAccount("ana@example.com", "old-token", "")
        // setToken on an account that already exists overwrites its token.
        AccountManager.setToken("ana@example.com", "new-token")

        assertEquals("new-token", AccountManager.getToken("ana@example.com"))
    }

    @Test
    fun switchingToAnUnknownAccountKeepsTheCurrentOne() {
        AccountManager.addAccount("ana@example.com", "token", "")

        // Returns false for an address that was never added.
        assertFalse(AccountManager.switchAccount("nobody@example.com"))
        // Setting an empty current email also leaves ana as the current account.
        AccountManager.setCurrentEmail("")

        assertEquals("ana@example.com", AccountManager.currentEmail)
    }
}
