package controller

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.gson.Gson

/**
 * A notice shown once, shortly after the mail box opens: the "startup_dialog" Remote Config value
 * ({"id", "title", "message"}), like the version alert the splash screen shows. Each id is shown
 * only once.
 */
class StartupDialog(context: Context) {

    private class Notice(val id: String? = null, val title: String? = null, val message: String? = null)

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private var notice: Notice? = null

    private fun readConfig(): String? = AppMail.configFirebaseManager.get<String>(CONFIG_KEY)

    /**
     * True when a notice is configured and its id was not shown yet.
     */
    fun isAvailable(): Boolean {
        val json = readConfig()?.takeIf { it.isNotBlank() } ?: return false
        return parse(json)?.id?.let { !preferences.getBoolean(it, false) } ?: false
    }

    /**
     * Reads the notice off the main thread, then calls onLoaded on it when there is one.
     */
    fun load(onLoaded: () -> Unit) {
        Thread {
            val loaded = readConfig()?.let { parse(it) }
            Handler(Looper.getMainLooper()).post {
                notice = loaded
                if (loaded?.title != null && loaded.message != null) onLoaded()
            }
        }.start()
    }

    fun show(activity: Activity) {
        val current = notice ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(current.title)
            .setMessage(current.message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        current.id?.let { preferences.edit().putBoolean(it, true).apply() }
    }

    private fun parse(json: String): Notice? = try {
        Gson().fromJson(json, Notice::class.java)
    } catch (e: Exception) {
        AppLogger.error("StartupDialog", "invalid $CONFIG_KEY", e)
        null
    }

    companion object {
        private const val CONFIG_KEY = "startup_dialog"
        private const val PREFERENCES = "startup_dialog"
    }
}
