package rules

import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import validators.Validator

/**
 * The address is not yet among the contacts of the current account.
 */
class ExistingContactValidator : Validator {
    override fun validate(text: String): Boolean =
        AppMail.db.contactDao().getList(AccountManager.currentEmail).none { it.email.equals(text, ignoreCase = true) }
}
