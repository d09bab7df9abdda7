/*
 * Tests the add-contact form, built directly as a Robolectric activity after AppHost stores an
 * account. Each test fills the name and address fields, confirms through the toolbar's check item,
 * and then reads three things: the address field's error, the contact DAO's list for the account,
 * and whether the activity is finishing. setUp builds a new AppHost and stores the account before
 * each test, so the form always opens for a signed-in user.
 */
package screens

import android.content.Intent
import android.widget.EditText
import br.com.obnelia.appmail.AddContactActivity
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.textfield.TextInputLayout
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The add-contact form of a signed-in account: its address rules and the contact it saves. */
@RunWith(RobolectricTestRunner::class)
class AddContactFormTest {

    /**
     * The account setUp stores; contacts() lists only this account's rows, so a saved contact has
     * to be tied to it to be seen.
     */
    private val account = "ana@mail.test"
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        host = AppHost()
        // Stored before any form is built, since the form saves contacts for the signed-in
        // account.
        AppHost.storeAccount(account, "ana-secret")
    }

    /** The form as the contact list opens it. */
    private fun open(): AddContactActivity = Robolectric
        .buildActivity(AddContactActivity::class.java, Intent(host.app, AddContactActivity::class.java))
        .setup().get()

    /**
     * Sets both fields on every call, so a later call replaces the earlier text; the name defaults
     * to empty for tests that only check the address.
     */
    private fun AddContactActivity.type(address: String, name: String = "") {
        findViewById<EditText>(R.id.edtName).setText(name)
        findViewById<EditText>(R.id.edtEmail).setText(address)
    }

    /**
     * Goes through Robolectric's menu-item click on the activity, as a tap on the toolbar's check
     * item would, not through a view click.
     */
    private fun AddContactActivity.confirm() = shadowOf(this).clickMenuItem(R.id.action_check)

    /**
     * Null when the layout shows no error, which is how a valid address is seen to clear the
     * earlier error.
     */
    private val AddContactActivity.emailError: String?
        get() = findViewById<TextInputLayout>(R.id.inputEmailLayout).error?.toString()

    private fun contacts() = AppMail.db.contactDao().getList(account)

    @Test
    fun confirmingSavesTheContactForTheAccount() {
        val form = open()
        form.type("bia@example.com", "Bia Souza")
        form.confirm()

        assertEquals(listOf("bia@example.com" to "Bia Souza"), contacts().map { it.email to it.name })
        assertEquals(form.getString(R.string.contato_adicionado), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun confirmingAnUntouchedFormShowsWhyAndSavesNothing() {
        val form = open()
        form.confirm()

        // An untouched form has an empty address, which gets the same invalid-address message as a
        // malformed one.
        assertEquals(form.getString(R.string.email_invalido), form.emailError)
        assertTrue(contacts().isEmpty())
        assertFalse(form.isFinishing)
    }

    @Test
    fun typingShowsTheAddressErrorUntilTheAddressIsValid() {
        val form = open()
        form.type("bia@example")
        assertEquals(form.getString(R.string.email_invalido), form.emailError)

        // well formed, but the domain rule wants a top-level label of letters
        form.type("bia@example.c0m")
        assertEquals(form.getString(R.string.email_invalido), form.emailError)

        form.type("bia@example.com")
        assertNull(form.emailError)
    }

    @Test
    fun anAddressAlreadyAmongTheContactsIsRefused() {
        AppMail.db.contactDao().add(Contact("bia@example.com", "Bia", account, false))
        val form = open()
        // Differs from the stored address only in letter case, so the refusal shows that the
        // duplicate check ignores case.
        form.type("Bia@Example.com", "Bia Souza")
        form.confirm()

        assertEquals(form.getString(R.string.contato_existente), form.emailError)
        // Only the stored contact remains, still with its original name, so nothing was added or
        // overwritten.
        assertEquals(listOf("Bia"), contacts().map { it.name })
        assertFalse(form.isFinishing)
    }
}
