/*
 * Decides once, at construction, whether comScore tracking is on, and later starts it. The
 * constructor reads a remote-config flag that defaults to enabled. initialize() then looks up the
 * advertising ID on a new thread and turns it into persistent labels. A callback uses those labels
 * to configure the comScore client and start Analytics. Any work after initialize() returns runs
 * on that background thread, and its subscriptions are held in disposables.
 */
package analytics

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.launcher.HostMode
import app.logging.AppLogger

import br.com.obnelia.appmail.AppMail

import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.HashMap

class ComscoreTracker {

    private val enabled: Boolean
    private val publisherId: String

    private val disposables = CompositeDisposable()

    init {

        // Accessed before reading the remote configuration
        AppMail.configFirebaseManager

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var remoteEnabled: Boolean? = null
        // The value is read only when the key is present, so an absent key leaves remoteEnabled
        // null.
        if (remoteConfig.getKeysByPrefix("metrics_comscore_enabled").contains("metrics_comscore_enabled")) {
            try {
                remoteEnabled = remoteConfig.getValue("metrics_comscore_enabled").asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> boolean", e)
            }
        }
        // Null from either path means tracking is enabled.
        enabled = remoteEnabled ?: true
        publisherId = "YOUR_COMSCORE_PUBLISHER_ID"
    }


    /**
     * Host type picks the application name: BOL and UOL each have their own, and every other host
     * type gets the pro name.
     */
    private fun resolveApplicationName() =
            when(AppMail.config.hostType) {
                HostMode.BOL -> "app-globex-inbox"
                HostMode.UOL -> "app-acme-inbox"
                else -> "app-acme-inbox-pro"
            }

    /**
     * The callback runs on the new thread whether the lookup succeeds or fails; on failure the map
     * is empty.
     */
    private fun fetchPersistentLabels(context: Context, callback: (globalLabels: HashMap<String, String?>) -> Unit) {

        val globalLabels = HashMap<String, String?>()
        val scheduler = Schedulers.newThread()
        disposables.add(Observable.fromCallable {
            // The !! turns a null ID into an error, which sends the stream to the error branch
            // below.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id!!
        }.subscribeOn(scheduler)
        .observeOn(scheduler).subscribe({
            val advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            AppLogger.info("configure", "AD id has retrieved to use for Comscore")

            // Advertising identifier labels for comScore
            globalLabels.put("cs_fpid", advertisingId)
            globalLabels.put("cs_fpit", "c")
            globalLabels.put("cs_fpdm", null)
            globalLabels.put("cs_fpdt", null)
            globalLabels.put("cs_ucfr", "0")

            callback(globalLabels)
        }, {
            AppLogger.error("configure","Error to init labels for Comscore message[${it.message}]", it)
            callback(globalLabels)
        }))
    }

    /**
     * Sets and start the tracker of comSCore.
     *
     * @param context to get the tracker object
     */
    fun initialize(context: Context, appVersion: String) {

        // When disabled, the callback never runs and Analytics is never started.
        if (!enabled) return

        fetchPersistentLabels(context) { globalLabels ->

            val publisherConfiguration = PublisherConfiguration.Builder()
                .publisherId(publisherId)
                .persistentLabels(globalLabels)
                .secureTransmission(true)
                .build()

            // The client, name and version are added before Analytics.start.
            val configuration = Analytics.getConfiguration()
            configuration.addClient(publisherConfiguration)
            configuration.setApplicationName(resolveApplicationName())
            configuration.setApplicationVersion(appVersion)
            configuration.setUsagePropertiesAutoUpdateMode(20500)

            Analytics.start(context)

            AppLogger.info("configure", "Comscore initialized")
        }

    }

    companion object
}
