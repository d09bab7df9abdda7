package br.com.obnelia.appmail

import analytics.ScreenName
import android.content.ComponentCallbacks
import app.auth.login.LoginConfig
import app.cache.OauthTokenRefresher
import app.mail.ui2.RatingAlert
import navigation.ModeController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import values.Qualifier

/**
 * Looks up ModeController in the Koin scope of callbacks on every invoke, not once. The scope must
 * be available when it is called. A null qualifier resolves the unqualified definition.
 */
class ModeControllerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ModeController {
    override fun invoke(): ModeController =
        callbacks.getKoinScope().get(ModeController::class, qualifier, parameters)
}

class OauthTokenRefresherProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> OauthTokenRefresher {
    override fun invoke(): OauthTokenRefresher =
        callbacks.getKoinScope().get(OauthTokenRefresher::class, qualifier, parameters)
}

/**
 * Resolves exactly like ModeControllerProvider.
 */
class ModeControllerProviderAlt(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ModeController {
    override fun invoke(): ModeController =
        callbacks.getKoinScope().get(ModeController::class, qualifier, parameters)
}

class LoginConfigProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> LoginConfig {
    override fun invoke(): LoginConfig =
        callbacks.getKoinScope().get(LoginConfig::class, qualifier, parameters)
}

class NetworkStateListener(
    private val ratingAlert: RatingAlert,
    private val activity: BoxActivity
) : (Boolean) -> Unit {

    override fun invoke(connected: Boolean) {
        onNetworkChanged(connected)
    }

    /**
     * The alert is shown only while connected, when ratingAlert allows it, and while the activity
     * is neither finishing nor destroyed. Every other case, including a disconnect, only bumps the
     * session counter.
     */
    private fun onNetworkChanged(connected: Boolean) {
        when {
            connected && ratingAlert.shouldShow() &&
                    !activity.isFinishing && !activity.isDestroyed -> ratingAlert.show()
            else -> ratingAlert.incrementSessionCounter()
        }
    }
}

/**
 * Reload simply repeats the navigation click on the activity.
 */
class ReloadAction(private val activity: BoxActivity) : () -> Unit {
    override fun invoke() {
        activity.onNavigationClick()
    }
}

class ReloadActionAlt(private val activity: BoxActivity) : () -> Unit {
    override fun invoke() {
        activity.onNavigationClick()
    }
}

/**
 * Cancelling only records the analytics event. The folder is left untouched.
 */
object CancelDeleteFolderAction : () -> Unit {
    override fun invoke() {
        AppMail.analytics().trackEvent(ScreenName.PASTAS, "apagar_pasta_cancelar")
    }
}

object CancelEmptyFolderAction : () -> Unit {
    override fun invoke() {
        AppMail.analytics().trackEvent(ScreenName.LISTA_DE_EMAILS, "esvaziar_confirmacao_cancelar")
    }
}
