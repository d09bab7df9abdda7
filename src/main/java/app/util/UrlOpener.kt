package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.logging.AppLogger

/**
 * Opens a web address in the browser. An empty address (a remote-config URL that is not set)
 * opens nothing.
 */
object UrlOpener {

    fun open(context: Context, uri: Uri) {
        if (uri.toString().isBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.warn("UrlOpener", "no activity to open $uri", e)
        }
    }
}
