/*
 * Opens the signature screen for a stored account, passing the Account as the "account" extra. It
 * checks that the import control's only visible text is its label, then taps the control and runs
 * the main looper until the success toast appears.
 */
package screens

import android.content.Intent
import android.view.View
import br.com.obnelia.appmail.SignatureActivity
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The signature screen of a stored account: its import control fetches the signature the server holds. */
@RunWith(RobolectricTestRunner::class)
class SignatureImportTest {

    @Test
    fun theImportControlShowsAndImports() {
        val host = AppHost()
        AppHost.storeAccount("ana@mail.test", "ana-secret")
        val intent = Intent(host.app, SignatureActivity::class.java).putExtra("account", Account("ana@mail.test", "Ana Souza"))
        val control = Robolectric.buildActivity(SignatureActivity::class.java, intent).setup().get()
            .findViewById<View>(R.id.lnImportSignature)
        // Matches the control's texts exactly, so any other visible text inside the control fails
        // the test.
        assertEquals(listOf("Importar assinatura"), host.texts(control))

        control.performClick()
        // The import answer arrives through the main looper, so the toast is awaited with pump
        // instead of being read right after the click.
        assertTrue(host.pump { ShadowToast.getTextOfLatestToast() == "Assinatura importada" })
    }
}
