/*
 * Declares the app's Koin definitions and gathers them with calendarModule and mailModule into the
 * list Koin starts with. A single entry builds one instance on first request and shares it, while
 * a factory entry builds a fresh instance on every injection. Each get() inside a definition is
 * resolved by type from the loaded modules when that definition runs.
 */
package di

import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import app.attachment.InlineImageParser
import app.attachment.StoriesNewsletterManager
import app.auth.login.LoginConfig
import app.auth.login.LoginConfigImpl
import app.cache.OauthTokenRefresher
import app.launcher.AttachmentManager
import app.logcat.LogcatWriter
import navigation.ModeController
import navigation.ModeControllerImpl
import network.ConnectivityNetworkMonitor
import network.NetworkMonitor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app's own bindings: every type the screens and services obtain from Koin.
 */
val appModule = module {
    single<LoginConfig> { LoginConfigImpl() }
    single<NetworkMonitor> {
        // The ConnectivityManager is looked up once, when the monitor is first requested.
        ConnectivityNetworkMonitor(androidContext().getSystemService(ConnectivityManager::class.java))
    }
    single { Handler(Looper.getMainLooper()) }
    factory<ModeController> { ModeControllerImpl(get()) }
    factory { OauthTokenRefresher(get(), androidContext()) }
    factory { LogcatWriter(androidContext()) }
    single { StoriesNewsletterManager(androidContext()) }
    factory { AttachmentManager() }
    factory { InlineImageParser(get()) }
}

/**
 * Every module AppMail starts Koin with.
 */
val appModules: List<Module> = listOf(appModule, calendarModule, mailModule)

object AppModules {
    fun modules(): List<Module> = appModules
}
