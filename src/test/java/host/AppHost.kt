package host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import app.launcher.DeviceInfo
import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowView
import stubs.server.StubServer

/**
 * The host's part for running the app end to end under Robolectric, not app code: the stand-in server in this
 * process, the device's key store, notification permission, download manager, calendar and view animations,
 * and a driver that does what the device does between screens: it runs the main looper while the network answers
 * arrive, completes the downloads the app enqueued, opens each activity the app starts, shows what is on the screen,
 * and acts as the web engine of the OAuth screen.
 */
class AppHost {

    val app: Application = RuntimeEnvironment.getApplication()
    var activity: Activity? = null
        private set

    init {
        // an earlier test's screens leave, as the device ends the app's process between runs: destroyed, they stop
        // answering the events this test's screens post
        screens.forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        screens.clear()
        // a new process also has a fresh EventBus; this JVM keeps the app's one, and Robolectric's reset of the main
        // looper between tests drops the message its main-thread poster may still wait for, after which it delivers
        // nothing on the main thread again: it gets one anew
        val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }
        (poster.get(EventBus.getDefault()) as Handler).let { it.sendMessage(it.obtainMessage()) }
        startServer()
        device(app)
        // the app's AsyncTasks run on their usual serial executor, counted so that a test can wait for them
        ShadowPausedAsyncTask.overrideExecutor { task ->
            tasks.incrementAndGet()
            AsyncTask.SERIAL_EXECUTOR.execute { try { task.run() } finally { tasks.decrementAndGet() } }
        }
    }

    /**
     * True once the app's background tasks are done and the main looper has handed on their results: what a user
     * waits for after a screen shows, before tapping on it.
     */
    fun idle(): Boolean {
        if (tasks.get() > 0) return false
        shadowOf(Looper.getMainLooper()).idle()
        return tasks.get() == 0
    }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    fun launch(): Activity =
        open(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity"))

    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).also { screens += it }.setup().get().also { activity = it }
    }

    /**
     * Runs the main looper (its clock along with the wall clock) until [done] or the time is up, completing the
     * downloads enqueued and opening each activity of the app that gets started meanwhile.
     */
    fun pump(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            DeviceDownloads.serve(app)
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.packageName == app.packageName) open(next!!)
            else if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Follows the app until no activity is started for [quietMs]. */
    fun settle(quietMs: Long = 2_000, timeoutMs: Long = 20_000): Activity? {
        var current = activity
        var since = System.currentTimeMillis()
        pump(timeoutMs) {
            if (activity !== current) {
                current = activity
                since = System.currentTimeMillis()
            }
            System.currentTimeMillis() - since > quietMs
        }
        return activity
    }

    /** The user allows what the activity asked for last, in the system's permission dialog. */
    fun allowRequestedPermissions() {
        val screen = activity ?: return
        val request = shadowOf(screen).lastRequestedPermission ?: return
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
    }

    /** The texts of the visible TextViews and Buttons, of the activity and of the dialogs that show. */
    fun texts(root: View? = activity?.window?.decorView): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let(::walk)
        if (root === activity?.window?.decorView) {
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d -> d.window?.decorView?.let(::walk) }
        }
        return out
    }

    /**
     * A tap on the visible text [text], in [root] or else in a dialog that shows: the innermost clickable view that
     * holds it takes the click. False when no such view shows.
     */
    fun tap(text: String, root: View? = activity?.window?.decorView): Boolean {
        fun walk(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        var view = (listOfNotNull(root) + dialogs).firstNotNullOfOrNull(::walk)
        while (view != null && !view.isClickable) view = view.parent as? View
        return view?.performClick() ?: false
    }

    inline fun <reified T : View> find(root: View? = activity?.window?.decorView): T? = find(T::class.java, root)

    fun <T : View> find(type: Class<T>, root: View?): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(type, root.getChildAt(i))?.let { return it }
        return null
    }

    /** Saves the activity's window as a PNG; only with Robolectric's native graphics. */
    fun screenshot(file: File): Boolean {
        val view = activity?.window?.decorView ?: return false
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE || view.width == 0) {
            return false
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return true
    }

    /**
     * The web engine's part on the OAuth screen: fetches the login page its WebView was asked to load, posts the
     * form, keeps the page's cookies, and hands the web view client the address the page redirects to.
     */
    fun signInOnWebView(email: String, password: String): Boolean {
        val web = find<WebView>() ?: return false
        val page = shadowOf(web).lastLoadedUrl ?: return false
        http("GET", page)
        val form = "email=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
        val answer = http("POST", page, form, "application/x-www-form-urlencoded")
        answer.headers["Set-Cookie"]?.forEach { CookieManager.getInstance().setCookie(page, it) }
        val location = answer.headers["Location"]?.firstOrNull() ?: return false
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(location)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        if (!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)) web.loadUrl(location)
        return true
    }

    class Answer(val status: Int, val headers: Map<String, List<String>>, val body: String)

    companion object {
        private val screens = mutableListOf<ActivityController<out Activity>>()
        private val tasks = AtomicInteger()

        const val CONFIG = "src/main/assets/config/firebase-config.json"
        val config: Map<String, String> by lazy { StubServer.readConfig(Path.of(CONFIG)) }
        private var server: StubServer? = null

        /** The device's part, for tests that run the manifest's AppMail without the stand-in server too. */
        fun device(app: Application) {
            AndroidKeyStoreProvider.install()
            // a device has an ANDROID_ID; Robolectric's settings have none until the host sets one, and AppMail
            // read the device info before: read it again
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e7a1b2c3d4e5f60")
            AppMail.config = DeviceInfo(app)
            // the user allowed notifications when the app asked
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // the device's network reaches the internet; Robolectric's default network lacks that capability, and
            // setting it tells the callback AppMail registered
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            val network = connectivity.activeNetwork
            val capabilities = NetworkCapabilities(connectivity.getNetworkCapabilities(network))
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
            // a device's View.setAnimation only keeps the animation for the next draw; Robolectric's starts a
            // Choreographer on the calling thread, which fails on the app's io threads (EventGridView builds its
            // event views there)
            ShadowView.setUseRealViewAnimations(true)
            // the device's download manager, external storage and calendar
            DeviceDownloads.install()
            DeviceCalendar.install()
        }

        /**
         * The stand-in, once per JVM: another Robolectric sandbox of this JVM (a class loader of its own) uses the
         * one already running; while another process holds the port, this waits for it.
         */
        @Synchronized
        fun startServer() {
            if (System.getProperty(RUNNING) != null) return
            System.setProperty("java.awt.headless", "true")
            val data = Path.of(System.getProperty("stub.data", "target/stub-server-data"))
            val end = System.currentTimeMillis() + 300_000
            while (server == null) {
                try {
                    server = StubServer(config, data, Path.of("stubs/server/seed.json"), -1).also { it.start() }
                    System.setProperty(RUNNING, "true")
                } catch (e: BindException) {
                    if (System.currentTimeMillis() > end) throw e
                    System.err.println("stand-in port taken by another process, waiting: $e")
                    Thread.sleep(2_000)
                }
            }
        }

        private const val RUNNING = "host.stubServerRunning"

        fun http(method: String, url: String, body: String? = null, type: String = "application/json", token: String? = null): Answer {
            val c = URI(config["services_production_new_host"]!!).resolve(url).toURL().openConnection() as HttpURLConnection
            c.requestMethod = method
            token?.let { c.setRequestProperty("X-Token", it) }
            c.instanceFollowRedirects = false
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", type)
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            val text = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() }
            // header names are case-insensitive (the JDK's server sends "Set-cookie")
            val headers = c.headerFields.filterKeys { it != null }.toSortedMap(String.CASE_INSENSITIVE_ORDER)
            return Answer(c.responseCode, headers, text ?: "")
        }

        /** The stand-in's admin hooks for tests: reset, deliver, accounts... */
        fun admin(what: String, json: String = "{}") = http("POST", "/_admin/$what", json)

        /** The account's mails as the stand-in holds them (its state hook). */
        fun mails(email: String): List<JSONObject> = JSONObject(admin("state").body).getJSONObject("accounts")
            .getJSONObject(email).getJSONArray("messages").let { m -> List(m.length()) { m.getJSONObject(it) } }

        /** A session token of a seeded account, as a login on an earlier run left it stored. */
        fun token(email: String, password: String): String {
            val login = JSONObject().put("login", email).put("password", password).toString()
            val answer = JSONObject(http("POST", "login", login).body)
            return answer.getJSONObject("result").getJSONObject("token").getString("code")
        }

        /** Sets [key] to [value] among the remote-config defaults, keeping the others, as a config update would. */
        fun remoteConfig(key: String, value: String) {
            val config = FirebaseRemoteConfig.getInstance()
            config.setDefaultsAsync(config.getKeysByPrefix("").associateWith { config.getString(it) } + (key to value))
        }

        /** A fresh stand-in, and [email] stored on the device as a login on an earlier run left it; its token. */
        fun storeAccount(email: String, password: String): String {
            admin("reset")
            return token(email, password).also { AccountManager.addAccount(email, it, "") }
        }
    }
}
