package app.auth.login

import androidx.fragment.app.FragmentManager
import app.auth.AuthCallback
import app.auth.WebViewInterceptor
import app.launcher.BaseMailActivity
import app.login.LoginDialog

/**
 * Encapsulates all login-related configuration decisions.
 *
 * The app can authenticate users through three login versions:
 *  - [LoginVersion.V1] — login through the legacy login screen
 *  - [LoginVersion.V2] — OAuth login
 *  - [LoginVersion.V3] — login through the OAuth login screen
 *
 * Implementations decide which version to use based on preferences and
 * Remote Config flags.
 */
interface LoginConfig {

    /**
     * The login versions.
     * To get which login is in use, see [LoginConfigImpl]
     */
    enum class LoginVersion {
        /**
         * LoginConfigImpl parses Remote Config's "login_version" with valueOf after uppercasing,
         * so these names are the accepted values. Renaming an entry changes the config value it
         * matches.
         */
        V1,

        /**
         * Fallback when that value is missing or matches no entry.
         */
        V2,

        /**
         * Shares the login sheet and the OAuth activity with V2, but gets a different interceptor.
         */
        V3
    }

    /**
     * The current login version
     */
    val loginVersion: LoginVersion

    /**
     * The access to the OAuth
     */
    var isOAuthEnabled: Boolean

    /**
     * The fallback URL.
     */
    val fallbackUrl: String

    /**
     * The activity for the current Login configuration
     */
    val loginActivityClass: Class<*>

    /**
     * The service URL for the current login version.
     */
    val serviceUrl: String

    /**
     * Starts the login process based on the current configuration.
     */
    fun startLogin(activity: BaseMailActivity, callback: LoginDialog.Callback?, fragmentManager: FragmentManager)

    /**
     * Creates the appropriate authenticator based on the current login config
     */
    fun createAuthenticator(listener: AuthCallback): WebViewInterceptor
}
