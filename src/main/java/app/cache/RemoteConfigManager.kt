package app.cache

import android.content.res.AssetManager
import app.logging.AppLogger
import app.util.toMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.IOException
import java.nio.charset.Charset
import kf.o_2
import org.json.JSONObject
import vb.l_2

class RemoteConfigManager(assetsManager: AssetManager) {

    companion object

    /**
     * 14,400 seconds.
     */
    private val fetchIntervalSeconds = 4 * 60 * 60L // 4 hours in seconds
    /**
     * Kotlin's default lazy is synchronized, so every caller of firebase() shares one instance,
     * obtained on first use.
     */
    private val firebaseLazy = lazy { FirebaseRemoteConfig.getInstance() }

    init {
        // Settings built with the fetch interval
        val remoteSettings = o_2.b_2()
            .e(fetchIntervalSeconds)
            .c()

        firebase().w(remoteSettings)
        // An unreadable asset yields "" here instead of an IOException.
        val json = JSONObject(readConfigAsset(assetsManager))
        firebase().y(json.toMap()) // defaults from the bundled asset
        // Subscribed last, so the fetch starts after the settings and bundled defaults are in
        // place.
        subscribeFetchResult()
    }

    private fun subscribeFetchResult() {
        firebase()
            .h()
            .c { onFetchComplete(it) }
    }

    private fun onFetchComplete(result: l_2) {
        if (result.q()) {
            FirebaseRemoteConfig.getInstance().g()
            AppLogger.info("ConfigFirebaseManager", "Fetch Succeeded")
        } else {
            AppLogger.info("ConfigFirebaseManager", "Fetch Failed")
        }
    }

    private fun firebase(): FirebaseRemoteConfig {
        return firebaseLazy.value
    }

    private fun readConfigAsset(manager: AssetManager): String = try {
        // use closes the stream even if reading throws.
        manager.open("config/firebase-config.json").bufferedReader(Charset.defaultCharset()).use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }

}
