/*
 * Routes app log calls to logcat and to Crashlytics breadcrumb logs, and drops any call below a
 * minimum priority read once from remote config. Every logging method, aliases included, ends in
 * writeLog with one of the five Android Log priorities. LogLevel maps between config labels, those
 * priorities and the one-letter prefix used in the Crashlytics line. Throwables reach Crashlytics
 * as recorded exceptions only at ERROR level.
 */
package app.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AppLogger {

    // Minimum priority to log, read from remote config; unknown or missing values mean verbose.
    private val minLevel: Int by lazy {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val levelKey: String? =
            if (remoteConfig.getKeysByPrefix("log_level").contains("log_level")) {
                val value = remoteConfig.getValue("log_level")
                // The target type picks the conversion applied to the raw config value; String
                // takes it as text.
                val type: KClass<*> = String::class
                when (type) {
                    Boolean::class -> try {
                        value.asBoolean() as? String
                    } catch (e: IllegalArgumentException) {
                        debug("GET_CONFIG", "don't convert value -> boolean", e)
                        null
                    }

                    String::class -> value.asString()

                    Int::class, Long::class -> try {
                        value.asLong() as? String
                    } catch (e: IllegalArgumentException) {
                        debug("GET_CONFIG", "don't convert value -> long", e)
                        null
                    }

                    Float::class, Double::class -> try {
                        value.asDouble() as? String
                    } catch (e: IllegalArgumentException) {
                        debug("GET_CONFIG", "don't convert value -> double", e)
                        null
                    }

                    JSONObject::class -> try {
                        JSONObject(value.asString()) as? String
                    } catch (e: JSONException) {
                        debug("GET_CONFIG", "don't convert string -> json", e)
                        null
                    }

                    JSONArray::class -> try {
                        JSONArray(value.asString()) as? String
                    } catch (e: JSONException) {
                        debug("GET_CONFIG", "don't convert string -> json array", e)
                        null
                    }

                    else -> null
                }
            } else {
                null
            }
        // Matched case-insensitively against LogLevel labels: warn or WARN gives 5 (Log.WARN),
        // while an unrecognised or missing value gives 2 (VERBOSE), so everything is logged. Being
        // lazy, this is read on the first log call and kept for the process.
        LogLevel.LevelLookup.priorityOf(levelKey ?: "VERBOSE")
    }

    private fun writeLog(
        level: Int,
        tag: String,
        msg: String,
        e: Throwable?,
    ) {
        // Android priorities rise with severity, so with minLevel 5 a debug call (3) returns here
        // and an error call (6) continues.
        if (level < minLevel) return

        val symbol = LogLevel.LevelLookup.symbolOf(level)
        // For example, warn("Sync", "late") is logged to Crashlytics as W/Sync: late.
        val formatted = "$symbol/$tag: $msg"
        FirebaseCrashlytics.getInstance().log(formatted)

        android.util.Log.println(level, tag, msg)

        // Throwables passed at lower levels are not recorded anywhere; at ERROR the empty-message
        // Log.e call adds the stack trace to logcat.
        if (e != null && level == android.util.Log.ERROR) {
            FirebaseCrashlytics.getInstance().recordException(e)
            android.util.Log.e(tag, "", e)
        }
    }

    fun verbose(tag: String, msg: String, e: Throwable? = null) =
        writeLog(android.util.Log.VERBOSE, tag, msg, e)

    fun debug(tag: String, msg: String, e: Throwable? = null) =
        writeLog(android.util.Log.DEBUG, tag, msg, e)

    fun info(tag: String, msg: String, e: Throwable? = null) =
        writeLog(android.util.Log.INFO, tag, msg, e)

    fun warn(tag: String, msg: String, e: Throwable? = null) =
        writeLog(android.util.Log.WARN, tag, msg, e)

    fun error(tag: String, msg: String, e: Throwable? = null) =
        writeLog(android.util.Log.ERROR, tag, msg, e)

    // The other forms callers use for the same logger.
    val instance: AppLogger get() = this

    fun warning(tag: String, msg: String, e: Throwable? = null) = warn(tag, msg, e)

    fun trace(tag: String, msg: String, e: Throwable? = null) = verbose(tag, msg, e)

    fun notice(tag: String, msg: String, e: Throwable? = null) = info(tag, msg, e)

    /**
     * log maps to info, not to a level of its own.
     */
    fun log(tag: String, msg: String, e: Throwable? = null) = info(tag, msg, e)

    fun i(tag: String, msg: String, e: Throwable? = null) = info(tag, msg, e)

    fun d(tag: String, msg: String, e: Throwable? = null) = debug(tag, msg, e)

    fun e(tag: String, msg: String, e: Throwable? = null) = error(tag, msg, e)

    /**
     * label is what the remote config value is matched against, priority equals the Android Log
     * constant, and symbol prefixes Crashlytics lines.
     */
    enum class LogLevel(val label: String, val priority: Int, val symbol: Char) {
        VERBOSE("verbose", android.util.Log.VERBOSE, 'V'),
        DEBUG("debug", android.util.Log.DEBUG, 'D'),
        INFO("info", android.util.Log.INFO, 'I'),
        WARN("warn", android.util.Log.WARN, 'W'),
        ERROR("error", android.util.Log.ERROR, 'E');

        companion object LevelLookup {
            fun priorityOf(key: String): Int =
                entries.firstOrNull { it.label.equals(key, ignoreCase = true) }?.priority
                    ?: VERBOSE.priority

            /**
             * Any priority outside the five entries, such as 7 (Log.ASSERT), falls back to V.
             */
            fun symbolOf(priority: Int): Char =
                entries.firstOrNull { it.priority == priority }?.symbol
                    ?: VERBOSE.symbol
        }
    }
}
