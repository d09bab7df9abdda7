/*
 * Hosts the OAuth login as a full-screen dialog with bottom-sheet animations and locks the host
 * activity to portrait while the sheet exists. onCreateView builds an OAuthPresenter on the
 * inflated view, and onViewCreated binds it, so the presenter must exist before bindViews runs.
 * When the presenter reports user info, the account name and internal email are stored, an
 * AccountChangedEvent is posted, the callback is told, and the sheet is dismissed.
 */
package app.mail.ui

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.launcher.BaseMailActivity
import app.login.AccountManager
import app.login.LoginDialog
import app.mail.holder.AccountChangedEvent
import app.mail.ui2.OAuthPresenter
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class LoginSheetFragment(
    activity: BaseMailActivity? = null,
    dialogCallback: LoginDialog.Callback? = null,
) : DialogFragment(), OAuthPresenter.AuthCallback {

    companion object

    private lateinit var oAuthController: OAuthPresenter

    /**
     * Held weakly so the sheet keeps neither alive. A cleared activity, or none when the system
     * re-creates the sheet, gives OAuthPresenter the sheet's current host, and a cleared callback
     * skips onLoginComplete.
     */
    private val activityRef = WeakReference(activity)
    private val listenerRef = WeakReference(dialogCallback)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog)
        return dialog
    }

    override fun onCloseRequested() {
        // Runs the interface's default handling before the sheet closes.
        super<OAuthPresenter.AuthCallback>.onCloseRequested()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenTheme)

        // Portrait lock set here is released in onDestroy.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.content_oauth_login, container, false)
        // Falls back to the current host activity when no activity was given or its reference has
        // been cleared.
        oAuthController = OAuthPresenter(activityRef.get() ?: activity as? BaseMailActivity, this, view, true, OAuthPresenter.AuthType.ADDITIONAL_LOGIN)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the orientation to the system again once the sheet is gone.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onUserInfoLoaded(userInfo: UserInfo) {
        AccountManager.apply {
            this.setName(userInfo.mainAccount.email, userInfo.mainAccount.displayName)
            // The internal email is stored only when the account has one.
            userInfo.mainAccount.internalEmail?.let { internalEmail ->
                this.setInternalEmail(userInfo.mainAccount.email, internalEmail)
            }
        }

        // Subscribers hear of the change before the callback runs, and dismissal comes last.
        EventBus.getDefault().post(AccountChangedEvent())
        listenerRef.get()?.onLoginComplete()

        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        oAuthController.bindViews()
    }
}
