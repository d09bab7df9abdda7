package startup

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Starts the libraries that a merged manifest would start through androidx.startup before
 * Application.onCreate; this build merges no library manifest, so AppMail calls this instead.
 */
object PluginInitializer {

    fun init(app: Application) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, Configuration.Builder().build())
        }
    }
}
