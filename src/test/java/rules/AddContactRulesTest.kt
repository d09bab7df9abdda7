package rules

import android.app.Application
import app.validation.FormValidator
import br.com.obnelia.mail.uolhost.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The address rules of the add-contact form, run the way AddContactActivity runs them: a
 * well-formed address on a domain with a letters-only top level.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddContactRulesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private var email = ""
    private var shownError: String? = "not written"

    private val form = FormValidator(app).apply {
        addRules({ email }, R.string.email_invalido, listOf(EmailFormatValidator(), EmailDomainValidator())) {
            shownError = it
        }
    }

    /** As the form does on save: clear the old error, check, then show the new one. */
    private fun check(address: String): Boolean {
        email = address
        form.clearErrors()
        val valid = form.validate()
        if (!valid) form.reportErrors()
        return valid
    }

    @Test
    fun wellFormedAddressesPass() {
        for (address in listOf("bia@example.com", "bia.souza+news@mail.example.com.br")) {
            assertTrue(address, check(address))
            assertNull(shownError)
        }
    }

    @Test
    fun malformedAddressesShowTheError() {
        for (address in listOf("", "bia", "bia@", "bia@example", ".bia@example.com")) {
            assertFalse(address, check(address))
            assertEquals(address, app.getString(R.string.email_invalido), shownError)
        }
    }

    @Test
    fun aTopLevelDomainWithDigitsIsRefused() {
        assertFalse(check("bia@example.c0m"))
        assertEquals(app.getString(R.string.email_invalido), shownError)
    }
}
