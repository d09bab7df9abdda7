package app.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import app.launcher.BaseMailActivity
import app.mail.holder.AccountChangedEvent
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSetWithDefaults
import app.util.UrlOpener
import app.util.isEmail

import analytics.screenDescription
import analytics.ScreenName

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.mail.uolhost.R

import com.google.android.material.textfield.TextInputLayout

import org.greenrobot.eventbus.EventBus

import java.lang.ref.WeakReference

/**
 * Add-account login form shown in an AlertDialog, which is also its own listener for text edits,
 * the password field's IME action, the login request and the user info request. The flow runs
 * validate, then performLogin, then onLoginSuccess, where the account is stored, then
 * fetchUserInfo, then onUserInfoSuccess, which notifies and dismisses. Error callbacks leave the
 * form open.
 */
class LoginDialog(
    activity: BaseMailActivity,
    callback: Callback? = null
) : UOLoginRequest.Listener, UOUserInfoRequest.Listener, TextWatcher, TextView.OnEditorActionListener {

    interface Callback {
        fun onLoginComplete()
    }

    /**
     * Activity and callback are held only weakly, so each use goes through get() and the step is
     * skipped if the object has been collected.
     */
    private val activityRef: WeakReference<BaseMailActivity> = WeakReference(activity)
    private val callbackRef: WeakReference<Callback?> = WeakReference(callback)
    private val dialog: Dialog

    private val rootView: View = LayoutInflater.from(activity)
        .inflate(R.layout.layout_dialog_login, null)

    private val closeButton: ImageButton = rootView.findViewById(R.id.imgBtnClose)
    private val userInputLayout: TextInputLayout = rootView.findViewById(R.id.inputUserLayout)
    private val userEdit: EditText = rootView.findViewById(R.id.edtUser)
    /**
     * Nullable because the layout may lack this view; when it is absent, fullUser appends nothing
     * after the typed user.
     */
    private val domainText: TextView? = rootView.findViewById(R.id.txtDomain)
    private val passInputLayout: TextInputLayout = rootView.findViewById(R.id.inputPassLayout)
    private val passEdit: EditText = rootView.findViewById(R.id.edtPass)
    private val enterButton: Button = rootView.findViewById(R.id.btnEnter)
    /**
     * The as? casts give null when the view is missing or has another type, and every later use of
     * these three fields is null-safe.
     */
    private val helpLayout: LinearLayout? = rootView.findViewById<View>(R.id.lnHelp) as? LinearLayout
    private val divider: TextView? = rootView.findViewById<View>(R.id.txtDiv) as? TextView
    private val forgotPasswordLayout: LinearLayout? = rootView.findViewById<View>(R.id.lnForgotPassword) as? LinearLayout
    /**
     * Removed from the typed user in fullUser, so a user who types the whole address does not end
     * up with the domain twice.
     */
    private val domain: String = activity.getString(R.string.dominio)

    init {
        closeButton.setOnClickListener {
            dismiss()
        }

        // The event is tracked on every tap, whether or not validation lets the login start.
        enterButton.setOnClickListener {
            attemptLogin()
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN_CONTA_ADICIONAL, "entrar"
            )
        }

        forgotPasswordLayout?.setOnClickListener {
            activityRef.get()?.let { activity ->
                val url = AppMail.configFirebaseManager
                    .get<String>("constants_forgot_password")
                UrlOpener.open(activity, Uri.parse(url ?: ""))
            }
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN, "esqueceu_senha"
            )
        }

        helpLayout?.setOnClickListener {
            activityRef.get()?.let { activity ->
                val url = AppMail.configFirebaseManager
                    .get<String>("constants_help_pages")
                UrlOpener.open(activity, Uri.parse(url ?: ""))
            }
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN, "pagina_de_ajuda"
            )
        }

        // Both fields re-run the silent validation on each edit, and updateButtonState runs once
        // here so the button starts dimmed before any typing.
        userEdit.addTextChangedListener(this)
        passEdit.addTextChangedListener(this)
        passEdit.setOnEditorActionListener(this)
        this.updateButtonState()

        // On host builds the forgot-password link and its divider are hidden, and on other builds
        // they are shown.
        if (AppMail.config.hostType.isHost) {
            divider?.visibility = View.GONE
            forgotPasswordLayout?.visibility = View.GONE
        } else {
            divider?.visibility = View.VISIBLE
            forgotPasswordLayout?.visibility = View.VISIBLE
        }

        // The dialog is cancelable, so back or an outside tap also dismisses it, and this listener
        // restores free orientation after show locked it to portrait.
        val builder = AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle(null)
            .setView(rootView)
            .setOnDismissListener {
                activityRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        // A strong reference to the dialog is kept here, so it lives as long as this LoginDialog.
        this.dialog = builder.create()
    }

    /**
     * Exact string match against the stored EMAILS set, so the candidate must be built the same
     * way as the stored entries.
     */
    private fun isAccountAdded(accountToken: String): Boolean {
        return AppMail.preferences.getPreferenceStringSetWithDefaults(PreferenceKey.EMAILS)
            .contains(accountToken)
    }

    /**
     * Does nothing if the activity is gone, finishing or destroyed, or if the dialog is not
     * showing, so calling it twice or after teardown is harmless.
     */
    private fun dismiss() {

        val activity = activityRef.get() ?: return

        if (!dialog.isShowing || activity.isFinishing || activity.isDestroyed) return

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        dialog.dismiss()
    }

    /**
     * Passing notify = true puts error text on the failing field, and a failed check also shakes
     * the Enter button instead of sending a request.
     */
    private fun attemptLogin() {
        if (validate(this.fullUser, this.password, true)) {
            performLogin(this.fullUser, this.password)
        } else {
            val shake = AnimationUtils.loadAnimation(rootView.context, R.anim.shake_button_login)
            enterButton.startAnimation(shake)
        }
    }

    /**
     * Trimmed, so leading and trailing spaces never count toward the minimum length or reach the
     * request.
     */
    private val password: String
        get() = passEdit.text.toString().trim()

    private val fullUser: String
        get() = "${userEdit.text.toString().lowercase().trim().replace(domain, "")}${domainText?.text?.toString() ?: ""}"

    /**
     * Returns false if the activity is gone or on non-host builds. Otherwise it returns true when
     * fullUser ends with any entry of the invalid_domains array.
     */
    private fun isInvalidDomain(): Boolean {
        val activity = activityRef.get() ?: return false
        return activity.resources
            ?.getStringArray(R.array.invalid_domains)
            ?.toList().let { ranges ->
                if (AppMail.config.hostType.isHost) {
                    ranges?.firstOrNull { this.fullUser.endsWith(it) } != null
                } else {
                    false
                }
            }
    }

    /**
     * Shows a loading message and queries user info for AccountManager.currentEmail, with this
     * object as the listener.
     */
    private fun fetchUserInfo() {
        val activity = activityRef.get() ?: return
        activity.showLoading(activity.getString(R.string.carregando_informacoes))
        UOUserInfoRequest(AccountManager.currentEmail, this).enqueue()
    }

    /**
     * Dimming to 0.38 alpha is only visual: the button stays clickable, and a tap then shows the
     * error messages through attemptLogin.
     */
    private fun updateButtonState() {
        val validateForm = validate(this.fullUser, this.password, false)
        val alpha: Float = if (validateForm) 1f else 0.38f
        enterButton.alpha = alpha
    }

    /**
     * Checks run in order: user format and domain, then password length, then whether the account
     * already exists. The first failure returns, so at most one new error is set per call. Errors
     * are cleared even when notify is false, so typing a valid value removes an old message.
     */
    private fun validate(user: String, password: String, notify: Boolean): Boolean {

        if (user.isBlank() || !user.isEmail() || isInvalidDomain()) {
            if (notify) {
                val errorMessage = if (AppMail.config.hostType.isHost) {
                    R.string.email_invalido
                } else {
                    R.string.usuario_invalido
                }
                userInputLayout.error = rootView.context.getString(errorMessage)
            }
            return false
        }

        userInputLayout.error = null

        // Falls back to one character when the remote value is missing
        val passMinCount = AppMail.configFirebaseManager.get<Int>("constants_password_min_char_count") ?: 1
        if (password.isBlank() || password.length < passMinCount) {
            if (notify) {
                passInputLayout.error = rootView.context.getString(R.string.senha_invalida)
            }
            return false
        }

        passInputLayout.error = null

        // Rejects an address that is already in the stored account set, and the message goes on
        // the user field.
        val accountAdded = isAccountAdded(user)
        if (accountAdded) {
            if (notify) {
                userInputLayout.error = rootView.context.getString(R.string.email_adicionado)
            }
            return false
        }

        passInputLayout.error = null

        return true
    }

    /**
     * Runs after every edit to either field, keeping the button alpha and the cleared errors in
     * step with the input.
     */
    override fun afterTextChanged(editable: Editable?) {
        updateButtonState()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Returns without showing if the activity is finishing or destroyed. The portrait lock set
     * here is undone by the dismiss listener or by dismiss.
     */
    fun show(activity: Activity) {

        if (activity.isFinishing || activity.isDestroyed) return

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        dialog.show()
        // Asks for the soft keyboard to stay visible while the dialog window is up.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        AppMail.metrics.trackScreen(ScreenName.LOGIN_CONTA_ADICIONAL, screenDescription("login conta adicional"))
    }

    /**
     * Only the Done action on the password field starts a login and consumes the event. Other
     * actions and fields return false, so default handling continues.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when {
            v?.id == R.id.edtPass -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin()
                    return true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Hides the loading dialog and maps the error code to an alert. Unknown codes get the generic
     * unexpected-error alert, and the login form is not dismissed, so the user can retry.
     */
    override fun onLoginError(error: Error) {
        activityRef.get()?.let { activity ->

            activity.hideLoadingDialog()

            when (error.code) {
                "INVALID_USER_OR_PASSWORD" -> {
                    activity.showAlertDialog(
                        title = activity.getString(R.string.usuario_e_ou_senha_incorreta_titulo),
                        msg = activity.getString(R.string.usuario_e_ou_senha_incorreta_mensagem),
                        positiveAction = WrongPasswordOkAction
                    )
                    return@let
                }
                "NOT_AUTHORIZED" -> {
                    activity.showAlertDialog(
                        title = activity.getString(R.string.erro_nao_autorizado_titulo),
                        msg = activity.getString(R.string.erro_nao_autorizado_descricao),
                        negativeText = activity.getString(R.string.erro_nao_autorizado_botao_saiba_mais),
                        negativeAction = NotAuthorizedHelpAction(activity),
                        positiveAction = NotAuthorizedOkAction
                    )
                    return@let
                }
                "WITHOUT_CONNECTION" -> {
                    activity.showAlertDialog(
                        title = activity.getString(R.string.sem_conexao_titulo),
                        msg = activity.getString(R.string.sem_conexao_mensagem)
                    )
                    return@let
                }
                else -> {
                    activity.showAlertDialog(
                        title = activity.getString(R.string.erro_inesperado_titulo),
                        msg = activity.getString(R.string.erro_inesperado_mensagem)
                    )
                    return@let
                }
            }
        }
    }


    /**
     * Positive action for the wrong-password alert, and it only records a metrics event.
     */
    private object WrongPasswordOkAction : () -> Unit {
        override fun invoke() {
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN_CONTA_ADICIONAL, "usuario_senha_erro_ok"
            )
        }
    }

    /**
     * Holds the activity strongly for as long as the alert keeps this action, so it can open the
     * not-authorized FAQ address read from remote config.
     */
    private class NotAuthorizedHelpAction(
        private val activity: BaseMailActivity
    ) : () -> Unit {
        override fun invoke() {
            val url = AppMail.configFirebaseManager
                .get<String>("constants_faq_not_authorized_url")
            UrlOpener.open(activity, Uri.parse(url ?: ""))
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN_CONTA_ADICIONAL, "nao_autorizado_saiba_mais"
            )
        }
    }

    /**
     * Positive action for the not-authorized alert, and it only records a metrics event.
     */
    private object NotAuthorizedOkAction : () -> Unit {
        override fun invoke() {
            AppMail.metrics.trackEvent(
                ScreenName.LOGIN, "nao_autorizado_ok"
            )
        }
    }

    /**
     * The account is stored with the current fullUser and the session code before user info is
     * requested. UORequisitionCollection's cancel is called with this listener first.
     */
    override fun onLoginSuccess(sessionToken: SessionToken) {

        val signatureTemplate = AppMail.configFirebaseManager
            .get<String>("constants_signature_default") ?: ""
        AccountManager.addAccount(fullUser, sessionToken.code, signatureTemplate)
        UORequisitionCollection.instance.cancel(this)

        fetchUserInfo()
    }

    /**
     * Runs after the account has already been added, so the retry button repeats only
     * fetchUserInfo and not the login.
     */
    override fun onUserInfoError(error: Error) {

        val activity = activityRef.get() ?: return

        activity.hideLoadingDialog()
        activity.hideKeyboard()

        when (error.code) {
            "WITHOUT_CONNECTION" -> {
                activity.showAlertDialog(
                    title = activity.getString(R.string.sem_conexao_titulo),
                    msg = activity.getString(R.string.sem_conexao_mensagem),
                    positiveText = activity.getString(R.string.tentar_novamente),
                    positiveAction = {
                        fetchUserInfo()
                    }
                )
            }
            else -> {
                activity.showAlertDialog(
                    title = activity.getString(R.string.erro_inesperado_titulo),
                    msg = activity.getString(R.string.erro_inesperado_mensagem),
                    positiveText = activity.getString(R.string.tentar_novamente),
                    positiveAction = {
                        fetchUserInfo()
                    }
                )
            }
        }
    }

    /**
     * Saves the display name, saves the internal email only when one is present, posts
     * AccountChangedEvent, tells the callback, and then dismisses the form.
     */
    override fun onUserInfoSuccess(userInfo: UserInfo) {

        activityRef.get()?.hideLoadingDialog()

        with(AccountManager) {
            setName(userInfo.mainAccount.email, userInfo.mainAccount.displayName)
            userInfo.mainAccount.internalEmail?.apply {
                setInternalEmail(userInfo.mainAccount.email, this)
            }
        }

        EventBus.getDefault().post(AccountChangedEvent())

        callbackRef.get()?.onLoginComplete()

        dismiss()
    }

    /**
     * Public and skips validate, so callers must pass checked values. It hides the keyboard, shows
     * loading, and queues the login request with this object as the listener.
     */
    fun performLogin(user: String, pass: String) {
        activityRef.get()?.hideKeyboard()
        activityRef.get()
            ?.showLoading(rootView.context.getString(R.string.fazendo_autenticacao))
        UOLoginRequest(user, pass, this).enqueue()
    }
}
