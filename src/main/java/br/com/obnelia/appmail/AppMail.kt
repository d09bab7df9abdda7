/*
 * Builds the process-wide services at start and keeps them in the companion object for the rest of
 * the app. onCreate fills the lateinit fields in a fixed order, registers local broadcast
 * receivers only when an account is signed in, starts Koin, applies the theme, and registers
 * activity lifecycle callbacks. The companion manages the session: clearSession removes all
 * accounts, unregisters receivers and broadcasts the invalid-session action, while onLoginComplete
 * registers receivers. onTerminate closes the database, flushes the orientation and appearance
 * trackers and stops Koin.
 */
package br.com.obnelia.appmail

import analytics.AnalyticsTracker
import analytics.ComscoreTracker
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attachment.ThemeManager
import app.cache.RemoteConfigManager
import app.launcher.DeviceInfo
import app.login.AccountManager
import app.logging.AppLogger
import app.preferences.MailPreferences
import app.receiver.PushMailReceiver
import app.receiver.PushTokenReceiver
import app.receiver.SessionExpiredReceiver
import app.validation2.JsonSchemaValidator
import br.com.obnelia.appmail.database.AppDatabase
import cache.CacheDisk
import callbacks.ActivityCallbacks
import callbacks.LifecycleTracker
import di.AppModules
import network.NetworkMonitor
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import startup.PluginInitializer
import tracking.AppearanceTracker
import tracking.EventTracker
import tracking.OrientationTracker

class AppMail : Application() {


    override fun onCreate() {
        super.onCreate()

        // Each companion lateinit field must be set here before its first read; reading one
        // earlier throws UninitializedPropertyAccessException.
        preferences = MailPreferences(this)

        config = DeviceInfo(this)

        // The account is restored before currentEmail is read below to decide whether receivers
        // are registered.
        AccountManager.restoreLegacyAccount()
        AccountManager.clearStaleCookies()

        configFirebaseManager = RemoteConfigManager(assets)

        validatorJson = JsonSchemaValidator(this)

        // Must be set before registerReceivers, because the LocalBroadcastManager lazy reads
        // context on first use.
        context = applicationContext

        db = AppDatabase.createDatabase(this)

        cacheDisk = CacheDisk(this)

        metrics = AnalyticsTracker(this)

        val comscore = ComscoreTracker()
        // The tracker is only initialized here; no reference to it is kept.
        comscore.initialize(this, config.appVersion)

        // An empty currentEmail means nobody is signed in, so receivers wait for onLoginComplete.
        val isMailAccount = AccountManager.currentEmail.isNotEmpty()
        /* Inicia receivers apenas se houver usuario logado */
        if (isMailAccount) {
            registerReceivers()
        }

        // Koin must start before get<NetworkMonitor>() below, which resolves from these modules.
        startKoin {
            androidContext(this@AppMail)
            modules(AppModules.modules())
        }

        ThemeManager().applyTheme()

        get<NetworkMonitor>().registerCallback()

        registerActivityLifecycleCallbacks(ActivityCallbacks())

        // Registering reads the lazy delegate, so each tracker starts with the orientation or
        // dark-mode state at this moment.
        registerActivityLifecycleCallbacks(portraitManager)

        registerActivityLifecycleCallbacks(defaultManager)

        registerActivityLifecycleCallbacks(lifecycleTracker)

        PluginInitializer.init(this)

        AppLogger.debug("APP", "version ${config.appVersion}")

    }

    override fun onTerminate() {
        db.close()
        // Both trackers are flushed so buffered events are handed on before the process ends.
        portraitManager.flush()
        defaultManager.flush()
        AppLogger.debug("onTerminate","close database")
        stopKoin()
        super.onTerminate()
    }

    private val portraitManager: EventTracker by lazy {
        OrientationTracker(isPortrait())
    }

    private val defaultManager: EventTracker by lazy {
        AppearanceTracker(ThemeManager().isDarkMode())
    }

    /**
     * Any orientation other than portrait, including undefined, counts as not portrait.
     */
    private fun isPortrait() = applicationContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the orientation tracker follows configuration changes; the appearance tracker is
        // refreshed only through sendLaunchEvent.
        portraitManager.updateEnabled(isPortrait())
    }

    fun sendLaunchEvent() {
        defaultManager.updateEnabled(ThemeManager().isDarkMode())
    }

    val lifecycleTracker: LifecycleTracker by lazy {
        LifecycleTracker()
    }


    companion object Services {

        fun clearSession() {
            AppLogger.info("INVALID_SESSION", "remove all users")
            AccountManager.removeAllAccounts()
            unregisterReceivers()
            sendInvalidSessionBroadcast()
        }

        /**
         * Called after a successful login. The receivers are registered once per process:
         * unregisterReceivers leaves the registered instances in place.
         */
        fun onLoginComplete() {
            if (!receiversRegistered) registerReceivers()
        }

        fun registerReceivers() {
            // The flag is set first. onLoginComplete checks it so a second login in the same
            // process does not register another set of receivers.
            receiversRegistered = true
            getLocalBroadcastManager().registerReceiver(
                SessionExpiredReceiver(),
                IntentFilter("br.com.obnelia.mail.uolhost.INVALID_SESSION")
            )
            getLocalBroadcastManager().registerReceiver(
                PushMailReceiver(),
                IntentFilter("br.com.obnelia.mail.uolhost.NEW_MAIL")
            )
            getLocalBroadcastManager().registerReceiver(
                PushTokenReceiver(),
                IntentFilter("br.com.obnelia.mail.uolhost.NEW_PUSH_TOKEN")
            )
        }

        fun sendInvalidSessionBroadcast() {
            // sendBroadcastSync delivers the intent to matching receivers before returning.
            getLocalBroadcastManager().sendBroadcastSync(
                Intent(
                    "br.com.obnelia.mail.uolhost.INVALID_SESSION"
                )
            )
        }

        fun unregisterReceivers() {
            // Each call creates new receiver instances and passes them to unregisterReceiver.
            getLocalBroadcastManager().unregisterReceiver(SessionExpiredReceiver())
            getLocalBroadcastManager().unregisterReceiver(PushMailReceiver())
            getLocalBroadcastManager().unregisterReceiver(PushTokenReceiver())
        }

        /**
         * The LocalBroadcastManager is created on the first call from context, so onCreate must
         * have set context by then.
         */
        fun getLocalBroadcastManager() = localBroadcastLazy.value

        lateinit var preferences: MailPreferences
        lateinit var db: AppDatabase
        lateinit var configFirebaseManager: RemoteConfigManager
        lateinit var context: Context
        lateinit var validatorJson: JsonSchemaValidator
        lateinit var cacheDisk: CacheDisk
        lateinit var metrics: AnalyticsTracker
        lateinit var config: DeviceInfo

        private var receiversRegistered = false

        private val localBroadcastLazy = lazy { LocalBroadcastManager.getInstance(context) }
    }


}
