package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.AppMail
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.logging.AppLogger

/**
 * Version alert read from the remote config.
 */
class VersionAlert private constructor(
    val title: String = "",
    val message: String = "",
    val blocks: Boolean = false,
    val action: Action = Action("", ""),
    @SerializedName("dont_show_for_versions")
    val dontShowForVersions: Array<String> = arrayOf()
) {
    /**
     * Whether the alert may be shown for the given version.
     */
    fun canShow(version: String): Boolean {
        // Exact string match; an empty list lets every version show the alert.
        return !dontShowForVersions.contains(version)
    }

    companion object {
        /**
         * Parses the "version_alert" remote config value; null when it can't be parsed.
         */
        fun getFromConfig(): VersionAlert? {
            val json = AppMail.configFirebaseManager.get<String>("version_alert")
            return try {
                // A missing property becomes "", for which Gson returns null instead of throwing.
                Gson().fromJson(json ?: "", VersionAlert::class.java)
            } catch (e: Exception) {
                // Malformed JSON is logged and reported as null, like a missing alert.
                AppLogger.error("ALERT", "Error json string to object", e)
                null
            }
        }
    }
}
