package host

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * The device's download manager, played by the host: Robolectric's DownloadManager only records the requests. Each
 * request the app enqueued is fetched with its headers into its destination, marked successful (or failed), and
 * DOWNLOAD_COMPLETE goes to the app, whose manifest receiver takes it.
 */
object DeviceDownloads {

    private const val COUNTER = "queueCounter"

    /** The same for every test of the run, as the FileProvider keeps the roots it read first. */
    private val root: Path by lazy { Files.createDirectories(Path.of("target", "external-storage")) }

    /**
     * One external-storage root, as on a device: the public Downloads folder lies under it and so under the
     * FileProvider's external-path. Ids start at 1 as on a device (Robolectric's at 0, which the app reads as
     * "not started").
     */
    fun install() {
        ShadowEnvironment.setExternalStorageDirectory(root)
        ShadowEnvironment.setExternalStoragePublicDirectory(root)
        ReflectionHelpers.setStaticField(ShadowDownloadManager::class.java, COUNTER, 0L)
    }

    /** Completes every request enqueued since the last call. */
    fun serve(app: Application) {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val last = ReflectionHelpers.getStaticField<Long>(ShadowDownloadManager::class.java, COUNTER)
        for (id in 1..last) {
            val request = shadowOf(manager.getRequest(id) ?: continue)
            if (request.status != 0) continue
            val bytes = try {
                val c = URL(request.uri.toString()).openConnection() as HttpURLConnection
                request.requestHeaders.forEach { c.setRequestProperty(it.first, it.second) }
                c.inputStream.use { it.readBytes() }
            } catch (e: Exception) {
                null
            }
            if (bytes != null) {
                File(request.destination.path!!).apply { parentFile?.mkdirs() }.writeBytes(bytes)
                request.totalSize = bytes.size.toLong()
                request.bytesSoFar = bytes.size.toLong()
            }
            request.status = if (bytes != null) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
            app.sendBroadcast(
                Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
            )
        }
    }
}
