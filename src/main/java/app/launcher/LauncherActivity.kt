/*
 * Runs the launch steps once the user's info has been fetched. checkUserInfo may first ask for the
 * notification permission, then may show a warning for a degraded status or a nearly full mailbox,
 * and finally saves account data and opens the next screen, closing this one. While the system
 * prompt is open, the next step waits in pendingAction, and onPermissionResult runs it after
 * storing the answer.
 */
package app.launcher

import android.Manifest
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import app.login.AccountManager
import app.logging.AppLogger
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.OnBoardingActivity
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest

abstract class LauncherActivity : BaseMailActivity(), UOUserInfoRequest.Listener {
    /**
     * Holds the step to run once the permission prompt answers. It is replaced on each request
     * that opens the prompt and is a no-op by default.
     */
    private var pendingAction: () -> Unit = {}

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the activity result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    private fun saveUserInfo(info: UserInfo) {
        val email = info.mainAccount.email
        val name = info.mainAccount.displayName
        val internalEmail = info.mainAccount.internalEmail
        AccountManager.setName(email, name)
        // The internal address is stored only when the server sends one; an old stored value is
        // left untouched otherwise.
        if (internalEmail != null) {
            AccountManager.setInternalEmail(email, internalEmail)
        }

        // Se a quota não está acabando, reseta o aviso
        if (!info.quotaIsEnding) {
            // Clearing the flag lets the quota dialog in checkUserInfo appear again the next time
            // the quota runs low.
            if (AccountManager.isShowedQuotaIsEnding(info.mainAccount.email)) {
                AccountManager.setShowedQuotaIsEnding(info.mainAccount.email, false)
            }
        }
    }

    private fun requestNotificationPermission(function: () -> Unit) {
        AppLogger.debug("stepCheckNotificationPermission", "checking notification permission")
        // Comparing with false makes a missing setting (null) count as enabled, so only an
        // explicit opt-out skips the prompt.
        val notificationEnabled = AccountManager.getNotificationEnabled(AccountManager.currentEmail) != false

        val notificationPermission = CalendarPermission.POST_NOTIFICATION

        // The prompt opens only when the permission is missing, the permission group lists
        // something and notifications are not switched off. Otherwise the step runs at once.
        if (!hasPermissions(notificationPermission) && notificationPermission.permissions.isNotEmpty() && notificationEnabled
        ) {
            pendingAction = function
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            function()
        }
    }

    fun checkUserInfo(userInfo: UserInfo) {
        // The status warning has priority, so when statusOk is false no quota warning is shown in
        // this run, even if quotaIsEnding is true.
        requestNotificationPermission(function = {
            val actionAfterWarning = {
                saveUserInfo(userInfo)
                launchNextScreen()
            }

            val quotaShowed = AccountManager.isShowedQuotaIsEnding(userInfo.mainAccount.email)

            if (!userInfo.statusOk) {

                showAlertDialog(
                    "Alerta",
                    "É possível que alguns e-mails não tenham sido listados. Não se preocupe, o problema é temporário e está sendo tratado.",
                    positiveAction = actionAfterWarning
                )

            } else if (userInfo.quotaIsEnding && !quotaShowed) {

                // Shown once per account until saveUserInfo clears the flag. The flag is set after
                // actionAfterWarning, and saveUserInfo only clears it when the quota is not
                // ending, so here it stays true.
                showAlertDialog(
                    "Alerta",
                    "Sua caixa está ficando sem espaço. Você pode deixar de enviar e receber e-mails.",
                    positiveAction = {
                        actionAfterWarning() // Continua fluxo
                        AccountManager.setShowedQuotaIsEnding(
                            userInfo.mainAccount.email,
                            true
                        ) // Marca visto
                    }
                )
            } else {
                actionAfterWarning()
            }
        })
    }

    private fun launchNextScreen() {
        // A missing preference reads as false, so a user without the flag set is sent to
        // onboarding.
        val nextIntent = if (AppMail.preferences.getBoolean(PreferenceKey.ONBOARDING_FINISH,false)) {
            Intent(this, BoxActivity::class.java)
        } else {
            Intent(this, OnBoardingActivity::class.java)
        }

        startActivity(nextIntent)
        // Finishing removes this screen from the back stack, so Back does not return to it.
        finish()
    }

    private fun onPermissionResult(isGranted: Boolean) {
        val email = AccountManager.currentEmail
        // A denial is stored as false, so the check in requestNotificationPermission skips the
        // prompt on later launches.
        AccountManager.setNotificationEnabled(email, isGranted)
        pendingAction()
    }
}
