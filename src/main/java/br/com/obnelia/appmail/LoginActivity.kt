/*
 * Runs the login screen: it reads an address and password, checks them locally, sends a login
 * request and, once a session token arrives, stores the account and loads the user's info. Typing
 * in either field re-runs the check only to dim or brighten the enter button. Tapping the button
 * or pressing done on the password field re-runs the check with error messages, then enqueues
 * UOLoginRequest with the activity as listener. onLoginSuccess saves the account and calls
 * fetchUserInfo, whose result arrives in onUserInfoSuccess or onUserInfoError. Failures show alert
 * dialogs, and only the user-info failures offer a retry.
 */
package br.com.obnelia.appmail

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import analytics.ScreenName
import analytics.screenDescription
import app.binding.LoginActivityBinding
import app.cache.WriteMailShortcuts
import app.launcher.LauncherActivity
import app.login.AccountManager
import app.util.UrlOpener
import app.util.isEmail
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginRequest
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

/**
 * The activity is its own listener for the login request, clicks, text changes and editor actions,
 * so every callback reads the same view fields.
 */
class LoginActivity : LauncherActivity(),
        UOLoginRequest.Listener, View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener {

    /**
     * The lateinit views are assigned in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var edtUser: TextInputEditText
    lateinit var edtPass: TextInputEditText
    lateinit var inputUserLayout: TextInputLayout
    lateinit var inputPassLayout: TextInputLayout
    lateinit var binding: LoginActivityBinding

    lateinit var btnEnter: Button
    /**
     * Nullable because the lookup is null-checked. If the label is absent, getLoginUser appends
     * nothing.
     */
    private var domainLabel: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //registra cliques de botão e inputs
        btnEnter = findViewById<Button>(R.id.btnEnter)
        // Views are looked up by id inside binding.root, which was just set as the content view,
        // so they belong to the same hierarchy the binding inflated.
        btnEnter.setOnClickListener(this)

        inputUserLayout = findViewById<TextInputLayout>(R.id.inputUserLayout)
        inputPassLayout = findViewById<TextInputLayout>(R.id.inputPassLayout)

        edtUser = findViewById<TextInputEditText>(R.id.edtUser)
        edtUser.addTextChangedListener(this)

        edtPass = findViewById<TextInputEditText>(R.id.edtPass)
        edtPass.addTextChangedListener(this)
        edtPass.setOnEditorActionListener(this)

        (findViewById<LinearLayout>(R.id.lnHelp))?.setOnClickListener(this)
        (findViewById<View>(R.id.parent))?.setOnClickListener(this)
        val forgotPasswordButton = findViewById<LinearLayout>(R.id.lnForgotPassword)
        forgotPasswordButton?.setOnClickListener(this)

        domainLabel = findViewById<TextView>(R.id.txtDomain)

        // Both fields are empty at this point, so the user check fails and the button starts at
        // 0.38 alpha. No error text is set because showError is false.
        updateEnterButton()

        //mostra texto esqueci minha senha para paisagem
        val divider = findViewById<TextView>(R.id.txtDiv)
        // When hostType.isHost is set, the divider and forgot-password entry are hidden. Both
        // lookups are null-safe, so a layout without them is skipped.
        if (AppMail.config.hostType.isHost) {
            divider?.visibility = View.GONE
            forgotPasswordButton?.visibility = View.GONE
        } else {
            divider?.visibility = View.VISIBLE
            forgotPasswordButton?.visibility = View.VISIBLE
        }

        binding.versionTxt.text = getString(R.string.mensagem_versao_login, "1.17.2")
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelRequests()
    }

    /**
     * The typed text is lowercased, trimmed and stripped of every occurrence of the
     * R.string.dominio text, then the label text is appended. For example, typing " Ana " gives
     * "ana" followed by whatever the label shows.
     */
    fun getLoginUser(): String {
        return StringBuilder().also {
            it.append(edtUser.text
                    .toString().lowercase(Locale.ROOT).trim()
                    .replace(getString(R.string.dominio), ""))
            it.append(domainLabel?.text?.toString() ?: "")
        }.toString()

    }

    fun getPassword(): String {
        return edtPass.text.toString().trim()
    }

    /**
     * The check runs only in portrait, so in landscape this always returns false. It matches the
     * end of the full address from getLoginUser(), including the appended label.
     */
    private fun hasInvalidDomain(): Boolean {

        //verifica se existe um dominio inválido
        var invalidDomain: String? = null
        // The list is reloaded on every call, and this runs on every keystroke through
        // updateEnterButton.
        val domains = resources.getStringArray(R.array.invalid_domains).asList()
        // When hostType.isHost is false the loop is skipped and the result is false. The loop
        // stops at the first entry the address ends with.
        if (AppMail.config.hostType.isHost) {
            for (domain in domains) {
                if (getLoginUser().endsWith(domain)) {
                    invalidDomain = domain
                    break
                }
            }
        }

        // Same result as returning invalidDomain != null.
        if (invalidDomain != null) {
            return true
        }

        return false
    }

    fun login(user: String, pass: String) {
        // The request reports back through onLoginSuccess or onLoginError on this activity. The
        // loading text and keyboard hide follow right after enqueueing.
        UOLoginRequest(user, pass, this).enqueue()
        showLoading(getString(R.string.fazendo_autenticacao))
        hideKeyboard()
    }

    private fun fetchUserInfo() {
        showLoading(getString(R.string.carregando_informacoes))
        // Uses AccountManager.currentEmail, not the field text, so a retry from onUserInfoError
        // asks for the stored account.
        UOUserInfoRequest(AccountManager.currentEmail, this)
                .enqueue()
    }

    private fun updateEnterButton() {
        // Only the alpha changes. The button stays clickable, and attemptLogin runs the check
        // again with errors shown.
        if (isValidLogin(getLoginUser(), getPassword())) {
            btnEnter.alpha = 1F
        } else {
            btnEnter.alpha = 0.38F
        }
    }

    private fun attemptLogin() {
        if (isValidLogin(getLoginUser(), getPassword(), true)) {
            login(getLoginUser(), getPassword())
        } else {
            // On failure, isValidLogin has already set the error text on the offending layout, and
            // the shake adds a visual cue.
            btnEnter.startAnimation(AnimationUtils.loadAnimation(this@LoginActivity, R.anim.shake_button_login))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnEnter -> {
                attemptLogin()
                // Tracked after attemptLogin whether or not the input was valid.
                AppMail.metrics.trackEvent(ScreenName.LOGIN, "entrar")
            }
            R.id.lnForgotPassword -> {
                // Both URL entries read remote config with an empty default, so a missing key
                // yields an empty Uri.
                val url = AppMail.configFirebaseManager.getConfig("constants_forgot_password", "")

                UrlOpener.open(this, Uri.parse(url))
                AppMail.metrics.trackEvent(ScreenName.LOGIN, "esqueceu_senha")
            }
            R.id.lnHelp -> {
                val url = AppMail.configFirebaseManager.getConfig("constants_help_pages", "")

                UrlOpener.open(this, Uri.parse(url))
                AppMail.metrics.trackEvent(ScreenName.LOGIN, "pagina_de_ajuda")
            }
            R.id.parent -> {
                hideKeyboard()
            }
        }
    }

    override fun onUserInfoError(error: Error) {
        hideLoadingDialog()

        // Both branches offer the same retry and differ only in wording, so the user can retry
        // indefinitely.
        when(error.code) {
            "WITHOUT_CONNECTION" -> {
                showAlertDialog(
                    title = getString(R.string.sem_conexao_titulo),
                    msg = getString(R.string.sem_conexao_mensagem),
                    positiveText = getString(R.string.tentar_novamente),
                    positiveAction = { fetchUserInfo() }
                )
            }
            else -> {
                showAlertDialog(
                    title = getString(R.string.erro_inesperado_titulo),
                    msg = getString(R.string.erro_inesperado_mensagem),
                    positiveText = getString(R.string.tentar_novamente),
                    positiveAction = { fetchUserInfo() }
                )
            }
        }
    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {
        hideLoadingDialog()
        // The UserInfo is handed to the inherited checkUserInfo once the loading dialog is closed.
        checkUserInfo(userInfo)
    }

    fun isValidLogin(user: String, pass: String, showError: Boolean = false): Boolean {

        // hasInvalidDomain reads getLoginUser() instead of the user parameter. That matches here
        // because both callers pass getLoginUser(). The user checks run first, so a bad address
        // returns before the password is looked at, and the password error is left as it was.
        if (user.isBlank() || !user.isEmail() || hasInvalidDomain()) {
            if (showError) {
                if (AppMail.config.hostType.isHost) {
                    inputUserLayout.error = getString(R.string.email_invalido)
                } else {
                    inputUserLayout.error = getString(R.string.usuario_invalido)
                }
            }
            return false
        }

        // Errors are cleared even when showError is false. Typing a valid value therefore removes
        // an earlier message.
        inputUserLayout.error = null

        // The minimum comes from remote config with a default of 1. For example, with a value of
        // 6, the trimmed password "abc" (length 3) fails.
        val minCharCount = AppMail.configFirebaseManager.getConfig("constants_password_min_char_count", 1)
        if (pass.isBlank() || pass.length < minCharCount) {
            if (showError) {
                inputPassLayout.error = getString(R.string.senha_invalida)
            }
            return false
        }

        inputPassLayout.error = null
        return true
    }

    /**
     * Login failures show no retry button. Only NOT_AUTHORIZED adds a second action, which opens a
     * FAQ link from remote config.
     */
    override fun onLoginError(error: Error) {
        hideLoadingDialog()

        when(error.code) {
            "WITHOUT_CONNECTION" -> {
                showAlertDialog(
                    title = getString(R.string.sem_conexao_titulo),
                    msg = getString(R.string.sem_conexao_mensagem)
                )
            }
            "INVALID_USER_OR_PASSWORD" -> {
                showAlertDialog(
                    title = getString(R.string.usuario_e_ou_senha_incorreta_titulo),
                    msg = getString(R.string.usuario_e_ou_senha_incorreta_mensagem),
                    positiveAction = {
                        AppMail.metrics.trackEvent(ScreenName.LOGIN, "usuario_senha_erro_ok")
                    }
                )
            }
            "NOT_AUTHORIZED" -> {
                showAlertDialog(
                    title = getString(R.string.erro_nao_autorizado_titulo),
                    msg = getString(R.string.erro_nao_autorizado_descricao),
                    negativeText = getString(R.string.erro_nao_autorizado_botao_saiba_mais),
                    negativeAction = {
                        UrlOpener.open(this, Uri.parse(AppMail.configFirebaseManager.getConfig("constants_faq_not_authorized_url", "")))
                        AppMail.metrics.trackEvent(ScreenName.LOGIN, "nao_autorizado_saiba_mais")
                    },
                    positiveAction = {
                        AppMail.metrics.trackEvent(ScreenName.LOGIN, "nao_autorizado_ok")
                    }
                )
            }
            else -> {
                showAlertDialog(
                    title = getString(R.string.erro_inesperado_titulo),
                    msg = getString(R.string.erro_inesperado_mensagem)
                )
            }
        }
    }

    /**
     * The account is stored with getLoginUser() read now, from the fields' current text.
     */
    override fun onLoginSuccess(sessionToken: SessionToken) {
        // An empty default means the account gets an empty signature when the key is absent.
        val signature = AppMail.configFirebaseManager.getConfig("constants_signature_default", "")
        AccountManager.addAccount(getLoginUser(), sessionToken.code, signature)
        // Shortcuts are published only on Android O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WriteMailShortcuts(this).publishShortcuts()
        }
        AppMail.onLoginComplete()
        // Called before fetchUserInfo enqueues the next request, so that request is started after
        // the cancellation.
        cancelRequests()

        //get user info after login
        fetchUserInfo()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.LOGIN, screenDescription("login"))
    }

    /**
     * Após a digitação do usuário
     */
    override fun afterTextChanged(editable: Editable?) {
        // Runs for both fields, because each one registered this activity as its watcher.
        updateEnterButton()
    }

    /**
     * Antes de atualizar o input de texto do usuário
     */
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Quando atualiza o input de texto do usuário
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Quando ocorre uma ação no edittext
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (view?.id) {
            // Only IME_ACTION_DONE on the password field is consumed. Any other action or view
            // returns false, so the default editor handling still applies.
            R.id.edtPass -> if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
                return true
            }
            else -> {
            }
        }
        return false
    }

}
