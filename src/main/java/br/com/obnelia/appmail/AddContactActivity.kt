/*
 * Lets the user enter an email and a name and save them as a contact of the signed-in account.
 * onCreate registers two email checks on a FormValidator: format and domain rules, and a rule that
 * rejects an existing contact. Each check writes its message to the email input layout. Every edit
 * of the email field re-runs the checks and refreshes the shown error. The toolbar check action
 * calls saveContact, which validates again, inserts through the contact DAO, posts a ContactHolder
 * on EventBus, asks ContactSyncManager to fetch contacts and closes the screen.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import app.binding.AddContactBinding
import app.cache.ContactSyncManager
import app.launcher.BaseMailActivity
import app.login.AccountManager
import app.mail.holder.ContactHolder
import app.validation.FormValidator
import rules.EmailDomainValidator
import rules.EmailFormatValidator
import rules.ExistingContactValidator
import analytics.screenDescription
import analytics.ScreenName
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.textfield.TextInputLayout
import org.greenrobot.eventbus.EventBus

class AddContactActivity : BaseMailActivity(), TextWatcher {

    private lateinit var binding: AddContactBinding
    
    /**
     * Shared by saveContact and afterTextChanged; its rules are added only in onCreate.
     */
    private val validator = FormValidator(this)

    private fun saveContact() {
        // Errors of the previous check are cleared, then this check's errors are shown, so a user
        // who never typed still sees why confirming failed.
        validator.clearErrors()
        if (!validator.validate()) {
            validator.reportErrors()
            return
        }

        // Any keyboard composition still in progress on both fields is ended before their text is
        // read.
        binding.contentAddContact.edtName.clearComposingText()

        binding.contentAddContact.edtEmail.clearComposingText()

        val email = binding.contentAddContact.edtEmail.text.toString().trim() ?: return

        val name = binding.contentAddContact.edtName.text.toString().trim() ?: ""

        // The name may be empty; the contact is tied to the account in
        // AccountManager.currentEmail.
        val contact = Contact(email, name, AccountManager.currentEmail, false)

        // A null result from the DAO counts as a failed insert: a long error toast shows and the
        // screen stays open so the user can retry.
        val result = AppMail.db.contactDao().add(contact)
        if (result == null) {
            showToast(getString(R.string.erro_salvar_contato), Toast.LENGTH_LONG)
            return
        }

        // EventBus subscribers receive the new contact before the contact fetch starts and the
        // screen finishes.
        val contactHolder = ContactHolder(contact)
        EventBus.getDefault().post(contactHolder)
        ContactSyncManager.instance.fetchContacts()
        val message = getString(R.string.contato_adicionado)
        showToast(message, Toast.LENGTH_SHORT)

        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Only the email field has this listener. Validation runs first, then old errors are cleared
     * and the new result reported, so an error disappears as soon as the text passes every rule.
     */
    override fun afterTextChanged(editable: Editable?) {
        validator.validate()
        validator.clearErrors()
        validator.reportErrors()
    }

    /**
     * The cancel event is tracked after the default back handling, also when reached through the
     * toolbar home button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppMail.metrics.trackEvent(ScreenName.ADICIONAR_CONTATO, "adicionar_contato_cancelar")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fun getEmail() =  binding.contentAddContact.edtEmail.text.toString().trim()
        // Both rule sets read the trimmed email through getEmail and report through showError, so
        // any failure shows on inputEmailLayout.
        fun showError(message: String?) = setLayoutError(message,binding.contentAddContact.inputEmailLayout)

        val emailRules = listOf(
            EmailFormatValidator(),
            EmailDomainValidator()
        )
        validator.addRules(
            ::getEmail,
            R.string.email_invalido,
            emailRules,
            ::showError
        )

        validator.addRule(
            ::getEmail,
            R.string.contato_existente,
            ExistingContactValidator(),
            ::showError
        )

        binding.contentAddContact.edtEmail.addTextChangedListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.check, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_check -> {
                saveContact()

                // Tracked after saveContact returns, whether the contact was saved or validation
                // failed.
                AppMail.metrics.trackEvent(ScreenName.ADICIONAR_CONTATO, "adicionar_contato_confirmar")
                true
            }

            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setLayoutError(message: String?, layout: TextInputLayout) {
        // A null message clears the error shown on the layout.
        layout.error = message
    }

    override fun onResume() {
        super.onResume()
        // A screen view is tracked on every resume, not only on first display.
        AppMail.metrics.trackScreen(
            ScreenName.ADICIONAR_CONTATO,
            screenDescription("adicionar contato")
        )
    }
}
