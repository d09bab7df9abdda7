/*
 * Wraps the shared Firebase Remote Config instance. The constructor sets a minimum fetch interval,
 * loads defaults from the bundled config/firebase-config.json asset and starts a fetch whose
 * values are activated only when it succeeds. Until then, get and getConfig see the previously
 * active values or the defaults. get converts a key's value to the requested type, and getConfig
 * falls back to a caller default.
 */
package app.cache

import android.content.res.AssetManager
import app.logging.AppLogger
import app.util.toMap
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RemoteConfigManager(assetsManager: AssetManager) {

    companion object

    /**
     * Fetches within this interval are served from cached values rather than the server.
     */
    private val fetchIntervalSeconds = 4 * 60 * 60L // 4 hours in seconds
    private val firebaseLazy = lazy { FirebaseRemoteConfig.getInstance() }

    init {
        // Settings built with the fetch interval
        val remoteSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
            .build()

        firebase().setConfigSettingsAsync(remoteSettings)
        val json = JSONObject(readConfigAsset(assetsManager))
        firebase().setDefaultsAsync(json.toMap()) // defaults from the bundled asset
        subscribeFetchResult()
    }

    private fun subscribeFetchResult() {
        firebase()
            .fetch()
            .addOnCompleteListener { onFetchComplete(it) }
    }

    private fun onFetchComplete(result: Task<*>) {
        if (result.isSuccessful) {
            // Activation makes the fetched values visible to get; without it they stay pending.
            FirebaseRemoteConfig.getInstance().activate()
            AppLogger.info("ConfigFirebaseManager", "Fetch Succeeded")
        } else {
            AppLogger.info("ConfigFirebaseManager", "Fetch Failed")
        }
    }

    /**
     * The value of key converted to T, or null when the key has no value or does not convert.
     */
    inline fun <reified T : Any> get(key: String): T? {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The exact match is needed because the prefix query also returns longer keys, e.g.
        // "timeout" would also match "timeout_ms".
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) return null
        val value = remoteConfig.getValue(key)
        return try {
            // Unsupported types fall through to null, and the as? cast turns any type mismatch
            // into null as well.
            when (T::class) {
                Boolean::class -> value.asBoolean()
                String::class -> value.asString()
                // Int is read as a long and narrowed, so values outside the Int range wrap around
                // instead of failing.
                Int::class -> value.asLong().toInt()
                Long::class -> value.asLong()
                Float::class -> value.asDouble().toFloat()
                Double::class -> value.asDouble()
                JSONObject::class -> JSONObject(value.asString())
                JSONArray::class -> JSONArray(value.asString())
                else -> null
            } as? T
        } catch (e: IllegalArgumentException) {
            AppLogger.debug("GET_CONFIG", "don't convert value -> ${T::class.simpleName}", e)
            null
        } catch (e: JSONException) {
            AppLogger.debug("GET_CONFIG", "don't convert string -> json", e)
            null
        }
    }

    inline fun <reified T : Any> getConfig(key: String, default: T): T = get<T>(key) ?: default

    private fun firebase(): FirebaseRemoteConfig {
        return firebaseLazy.value
    }

    private fun readConfigAsset(manager: AssetManager): String = try {
        manager.open("config/firebase-config.json").bufferedReader(Charset.defaultCharset()).use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }

}
