/*
 * Tests the feedback screen for a stored account. send() types the report into the body field and
 * fires the toolbar's send action. The tests then either wait for the mail to reach AppHost's
 * backend through the outbox, or check the dialog an empty report raises. reports() picks, from
 * the account's mails on the backend, those whose recipients include the feedback address from
 * AppHost's config.
 */
package screens

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.FeedbackActivity
import br.com.obnelia.mail.uolhost.R
import host.AppHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The problem report a signed-in user writes on the feedback screen, sent as a mail through the outbox. */
@RunWith(RobolectricTestRunner::class)
class FeedbackMailTest {

    private val account = "ana@mail.test"
    private lateinit var host: AppHost
    private lateinit var screen: FeedbackActivity

    @Before
    fun setUp() {
        host = AppHost()
        AppHost.storeAccount(account, "ana-secret")
        // Built only after the account is stored, so the screen opens for a signed-in user.
        screen = Robolectric
            .buildActivity(FeedbackActivity::class.java, Intent(host.app, FeedbackActivity::class.java))
            .setup().get()
    }

    private fun send(text: String) {
        screen.findViewById<EditText>(R.id.body).setText(text)
        // Fires the send item through the toolbar menu, as a tap on it would.
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_send, 0)
    }

    /**
     * Read from AppHost's config when the test instance is built; reports() compares recipient
     * addresses to it exactly.
     */
    private val feedbackAddress = AppHost.config["constants_feedback_email"]

    /** The mails the account sent to the feedback address, as the stand-in server holds them. */
    private fun reports(): List<JSONObject> {
        // A mail counts when any entry of its "to" array has this address; mails to other
        // recipients are left out.
        return AppHost.mails(account).filter { mail ->
            val to = mail.getJSONArray("to")
            (0 until to.length()).any { to.getJSONObject(it).getString("email") == feedbackAddress }
        }
    }

    @Test
    fun theReportGoesToTheFeedbackAddress() {
        send("O aplicativo fecha ao abrir um anexo")
        assertTrue(screen.isFinishing)

        // the outbox sends it to the address the remote config names
        assertTrue(host.pump { reports().isNotEmpty() })
        val mail = reports().single()
        // The subject resource is formatted with the fixed argument "HOST".
        assertEquals(screen.getString(R.string.ajuda_app_assunto, "HOST"), mail.getString("subject"))
        val body = mail.getString("body")
        assertTrue(body, "O aplicativo fecha ao abrir um anexo" in body)
        assertTrue(body, "Conta atual: $account" in body)
    }

    @Test
    fun anEmptyReportIsNotSent() {
        send("")

        // Collects the texts of every dialog still showing; the empty-report error is looked for
        // there, not in a toast.
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { host.texts(it.window!!.decorView) }
        assertTrue(shown.toString(), screen.getString(R.string.erro_feedback_vazio) in shown)
        // The account's outbox table stays empty, so nothing was queued for sending.
        assertTrue(AppMail.db.mailSendDao().getList(account).isEmpty())
        assertFalse(screen.isFinishing)
    }
}
