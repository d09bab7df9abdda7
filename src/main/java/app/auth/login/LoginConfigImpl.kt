package app.auth.login

import androidx.fragment.app.FragmentManager
import app.auth.AuthCallback
import app.auth.LoginV3Interceptor
import app.auth.OAuthCallbackInterceptor
import app.auth.WebViewInterceptor
import app.launcher.BaseMailActivity
import app.launcher.HostMode
import app.login.AccountManager
import app.login.LoginDialog
import app.mail.ui.LoginSheetFragment
import app.logging.AppLogger
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.LoginActivity
import br.com.obnelia.appmail.OAuthLoginActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Chooses the [LoginConfig.LoginVersion] for login flows based on the user
 * preferences and Firebase Remote Config.
 *
 * To check which one is currently in use, check [loginVersion]
 */
class LoginConfigImpl : LoginConfig {

    /**
     * Remote Config key. When it is absent or not a boolean, serviceUrl treats the environment as
     * production.
     */
    private val servicesProductionKey = "services_is_production"
    private val localhostUrl = "http://localhost"

    /**
     * Checks HOST mode, not the Remote Config production flag used by serviceUrl.
     */
    private fun isProduction() = AppMail.config.hostType == HostMode.HOST

    /**
     * Starts the login process based on the current configuration.
     */
    override fun startLogin(activity: BaseMailActivity, callback: LoginDialog.Callback?, fragmentManager: FragmentManager) {
        // Every loginVersion read re-evaluates preferences and Remote Config. Separate calls can
        // therefore see different versions if either changes in between.
        when (loginVersion) {
            LoginConfig.LoginVersion.V2 ->
                LoginSheetFragment(activity, callback)
                    .show(fragmentManager, "OAuthDialogFragment")

            LoginConfig.LoginVersion.V3 ->
                LoginSheetFragment(activity, callback)
                        .show(fragmentManager, "OAuthDialogFragment")

            LoginConfig.LoginVersion.V1 ->
                LoginDialog(activity).show(activity)
        }
    }

    /**
     * Indicates whether the OAuth login is enabled.
     *
     * OAuth is considered enabled only when the corresponding preference flag is set to `true`
     * and the app is not running in [HostMode.HOST].
     */
    override var isOAuthEnabled: Boolean
        get() = AppMail.preferences.getBoolean(PreferenceKey.USING_OAUTH, false)
        && !isProduction()
        set(value) {
            // Only the preference is stored. The getter still returns false in HOST mode, whatever
            // is set here.
            AppMail.preferences.putBoolean(PreferenceKey.USING_OAUTH, value)
        }

    /**
    Holds the default fallback URL.
    */
    override val fallbackUrl: String
        get() = localhostUrl

    /**
     * Retrieves the base service URL for the current environment and login version.
     *
     * The method fetches configuration values from Firebase Remote Config and determines
     * the appropriate URL to use based on whether the app is running in production
     * and which login version is currently active.
     *
     * @return The resolved service base URL, or an empty string if no configuration is found.
     */
    override val serviceUrl: String
        get() {
            // Get the instance config instance
            AppMail.configFirebaseManager
            // Each key is checked with getKeysByPrefix plus an exact contains, so only an exact
            // key present in Remote Config counts. Anything else takes the fixed fallback below.
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

            // check if the app is production or not
            val isProduction = if (firebaseRemoteConfig.getKeysByPrefix(servicesProductionKey).contains(servicesProductionKey)) {
                try {
                    // asBoolean throws IllegalArgumentException for text it cannot read as a
                    // boolean. That case also counts as production.
                    firebaseRemoteConfig.getValue(servicesProductionKey).asBoolean()
                } catch (ex: IllegalArgumentException) {
                    AppLogger.debug("GET_CONFIG", "don't convert value -> boolean", ex)
                    true
                }
            } else {
                true
            }

            // V2 reads the oauth_* URLs, while V1 and V3 both read the conta_* URLs.
            val keyString = when (loginVersion) {
                LoginConfig.LoginVersion.V2 ->
                    if (isProduction) "oauth_production_url" else "oauth_development_url"
                else ->
                    if (isProduction) "conta_production_url" else "conta_development_url"
            }

            // check if have key on Firebase Remote Config
            val valueString: String? = if (firebaseRemoteConfig.getKeysByPrefix(keyString).contains(keyString)) {
                firebaseRemoteConfig.getValue(keyString).asString()
            } else {
                null
            }

            // Empty, not null, when the chosen key is absent.
            return valueString.orEmpty()
        }

    /**
     * Defines the [LoginConfig.LoginVersion] used by the application.
     *
     * When OAuth is enabled and the current e-mail is not empty, [LoginConfig.LoginVersion.V1]
     * is used in [HostMode.HOST] and [LoginConfig.LoginVersion.V2] otherwise.
     *
     * Fallback behavior:
     * - Otherwise the login version is read from Remote Config.
     * - The default fallback version is [LoginConfig.LoginVersion.V2] and cannot be `null`.
     * - If the configuration is missing or invalid, the default fallback is applied.
     */
    override val loginVersion: LoginConfig.LoginVersion
        get() {
            // With the OAuth preference on outside HOST mode and a non-empty current e-mail,
            // Remote Config is not consulted.
            val isOAuthEnable = isOAuthEnabled && AccountManager.currentEmail.isNotEmpty()
            return when {
                isOAuthEnable -> if (isProduction()) LoginConfig.LoginVersion.V1 else LoginConfig.LoginVersion.V2
                else -> {
                    val firebaseRemoteConfig = AppMail.configFirebaseManager.let { FirebaseRemoteConfig.getInstance() }

                    val key = "login_version"
                    val valueString: String? = if (firebaseRemoteConfig.getKeysByPrefix(key).contains(key)) {
                        firebaseRemoteConfig.getValue(key).asString()
                    } else {
                        null
                    }

                    try {
                        // Uppercasing lets "v3" match V3. A missing value gives V2, and any
                        // unmatched name such as "V4" throws and lands on V2 below.
                        LoginConfig.LoginVersion.valueOf(valueString?.uppercase() ?: LoginConfig.LoginVersion.V2.name)
                    } catch (ignored: Throwable) {
                        LoginConfig.LoginVersion.V2
                    }
                }
            }
        }

    /**
     * The activity for the current Login configuration
     */
    override val loginActivityClass: Class<*>
        get() = when (loginVersion) {
            LoginConfig.LoginVersion.V3,
            LoginConfig.LoginVersion.V2 -> OAuthLoginActivity::class.java
            LoginConfig.LoginVersion.V1 -> LoginActivity::class.java
        }

    /**
     * Creates the appropriate authenticator based on the current login config
     */
    override fun createAuthenticator(listener: AuthCallback): WebViewInterceptor =
        when (loginVersion) {
            // V1 and V3 both use LoginV3Interceptor.
            LoginConfig.LoginVersion.V2 -> OAuthCallbackInterceptor(listener, this)
            else -> LoginV3Interceptor(listener, this)
        }
}
