/*
 * Runs the startup path of the launcher screen. onPostCreate enables an alarm and either opens
 * ProtectActivity and waits for an OK result, or goes straight to the version alert. The alert may
 * offer only its action button, which opens a link and leaves the dialog up, or also a Continue
 * button that leads to continueStartup. continueStartup either requests user info for an existing
 * account or opens the router's login activity. User info errors show a dialog whose retry button
 * repeats the request.
 */
package br.com.obnelia.appmail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.auth.login.LoginConfig
import app.cache.KeyguardGate
import app.cache.MailReadStore
import app.cache.PushTokenManager
import app.calendar2.AlarmScheduler
import app.launcher.LauncherActivity
import app.login.AccountManager
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.VersionAlert
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.mail.uolhost.R
import me.leolin.shortcutbadger.ShortcutBadger
import org.koin.android.ext.android.inject

class SplashActivity : LauncherActivity() {

    /**
     * Supplied by Koin; its loginActivityClass is the screen that navigateToMain opens.
     */
    private val router: LoginConfig by inject()

    private val startupTracker: AlarmScheduler by inject()

    /**
     * Kept in a field so its buttons can be styled and rewired after show().
     */
    private var alertDialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancelRequests also runs before each new user info request and before navigating away.
        cancelRequests()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        startupTracker.enableAlarm()

        // When protection is needed, the rest of startup waits for onActivityResult.
        if (KeyguardGate.instance.shouldProtect(this)) {
            startActivityForResult(Intent(this, ProtectActivity::class.java), ProtectActivity.requestCode())
        } else {
            showVersionAlert()
        }
        // The badge count is cleared on both paths.
        ShortcutBadger.removeCount(this)
    }


    private fun requestUserInfo() {
        cancelRequests()
        UOUserInfoRequest(AccountManager.currentEmail, this).enqueue()
    }

    private fun navigateToMain() {
        cancelRequests()
        startActivity(Intent(this, router.loginActivityClass))
        finish()
    }

    private fun loadUserInfo() {
        showProgressBar()
        requestUserInfo()
    }


    private fun showVersionAlert() {

        val alert = VersionAlert.getFromConfig()
        val versionName = AppMail.config.appVersion

        // A null alert or a false canShow both continue startup with no dialog.
        if (alert?.canShow(versionName) == true) {

            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setMessage(alert.message)
            alertDialogBuilder.setTitle(alert.title)
            alertDialogBuilder.setCancelable(false)

            // The null listener is replaced after show(), when the button exists. A listener set
            // directly on the button keeps the dialog from closing on click.
            alertDialogBuilder.setNegativeButton(alert.action.title, null)
            // Only an explicit false adds Continue; a null blocks leaves the action button as the
            // only way out.
            if (alert.blocks == false) {
                alertDialogBuilder.setPositiveButton("Continuar") { dialogInterface, which -> onAlertContinue(dialogInterface, which) }
            }

            alertDialog = alertDialogBuilder.create()

            // If show() is skipped, getButton returns null and the styling blocks below do
            // nothing.
            if (!isFinishing && !isDestroyed) {
                alertDialog?.show()
            }

            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.let {
                it.setTextColor(ContextCompat.getColor(this, R.color.colorButtonDialog))
                it?.setOnClickListener { onAlertAction(alert, it) }
            }
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.let {
                it.setTextColor(ContextCompat.getColor(this, R.color.colorButtonDialog))
            }
        } else {
            continueStartup()
        }
    }


    private fun onAlertContinue(dialogInterface: DialogInterface, which: Int) {
        continueStartup()
    }

    private fun onAlertAction(alert: VersionAlert, view: View) {
        // Opens the alert's link with ACTION_VIEW; the dialog stays open behind it.
        val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(alert.action.linkTo))
        this.startActivity(browserIntent)
    }

    private fun continueStartup() {
        // The push token is resubscribed only when accounts exist; without accounts startup goes
        // straight to the login activity.
        if (AccountManager.hasAccounts) {
            PushTokenManager.instance.also { pushTokenManager ->
                pushTokenManager.resubscribeIfNeeded()
            }

            requestUserInfo()
        } else {
            navigateToMain()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK leaves the splash screen without continuing startup.
        if (requestCode == ProtectActivity.requestCode() && resultCode == Activity.RESULT_OK) {
            showVersionAlert()
        }
    }

    override fun onUserInfoSuccess(userInfo: UserInfo) {
        // Stored read state for the main account is cleared before checkUserInfo runs.
        if (userInfo.backendChanged)
            MailReadStore.instance.clearMails(userInfo.mainAccount.email)

        hideProgressBar()
        checkUserInfo(userInfo)
    }

    override fun onUserInfoError(error: Error) {
        hideProgressBar()
        // The "WITHOUT_CONNECTION" code selects the no-connection text. Both dialogs retry through
        // loadUserInfo, which shows the progress bar again.
        if ("WITHOUT_CONNECTION" == error.code) {
            showAlertDialog(getString(R.string.sem_conexao_titulo), getString(R.string.sem_conexao_mensagem), positiveText = getString(R.string.tentar_novamente), positiveAction = { loadUserInfo() })
        } else {
            showAlertDialog(getString(R.string.erro_inesperado_titulo), getString(R.string.erro_inesperado_mensagem), positiveText = getString(R.string.tentar_novamente), positiveAction = { loadUserInfo() })
        }
    }
}
