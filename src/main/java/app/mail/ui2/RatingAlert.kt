/*
 * Decides whether to offer a rating dialog and builds and shows it. The constructor reads the
 * remote "rating_alert" JSON for the enabled flag and minimum sessions, reads the icon URL, and
 * reads whether the user already answered; the session count is the stored value plus one. A
 * caller checks isEligible() and shouldShow(), calls buildAlert(), then show() once its callback
 * reports. incrementSessionCounter() stores the session count. The three buttons either store 0
 * sessions (later) or mark the app rated, and rating also opens the store page.
 */
package app.mail.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.RatingDialogBinding
import app.logging.AppLogger
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.image.ImageLoader
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RatingAlert(
    context: Context
) {

    /**
     * json remote config
     */
    private val ratingConfig: JSONObject?

    /**
     * remote config: pode avaliar?
     */
    private val enabled: Boolean

    /**
     * remote config: número mínimo de sessões para mostrar a avaliação
     */
    private val minSessions: Int

    /**
     * Held weakly; once the context is gone, buildAlert does nothing and never calls its callback,
     * and the rate button opens no page.
     */
    private val contextRef: WeakReference<Context>

    /**
     * remote config: URL da imagem do ícone do aplicativo
     */
    private val appIconUrl: String

    /**
     * memória: se já avaliou ou não
     */
    private val alreadyRated: Boolean

    /**
     * memória: contador de sessões (valor salvo + 1)
     */
    private val sessionCount: Int by lazy {
        // Computed once per instance: a stored 7 gives 8, which reaches the default minimum of 8.
        AppMail.preferences.getInt(PreferenceKey.SESSION_COUNTER, 0) + 1
    }

    /**
     * Null until buildAlert creates it, so show and dismiss do nothing before then.
     */
    private var dialog: AlertDialog? = null

    init {
        ratingConfig = getRemoteValue<JSONObject>("rating_alert")
        alreadyRated = AppMail.preferences.getBoolean(PreferenceKey.IS_RATED, false)
        // With no config, the alert is disabled and the minimum is 8 sessions.
        enabled = ratingConfig?.optBoolean("enabled", false) ?: false
        minSessions = ratingConfig?.optInt("min_sessions", 8) ?: 8
        this.contextRef = WeakReference(context)
        // A missing URL becomes blank, which makes buildAlert report failure.
        appIconUrl = getRemoteValue<String>("constants_url_app_icon_rating") ?: ""
    }

    /**
     * Reads a remote config value as [T]; null when the key is missing,
     * the type is not supported or the conversion fails.
     */
    private inline fun <reified T : Any> getRemoteValue(key: String): T? {
        AppMail.configFirebaseManager
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The exact key must exist among those with that prefix, so a key absent from the remote
        // config yields null rather than a default.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) return null
        val value = remoteConfig.getValue(key)
        // The reified type chooses the conversion; a failed conversion is logged and gives null
        // instead of throwing.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            JSONObject::class -> try {
                // JSON types are parsed from the string value, so malformed text gives null.
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                AppLogger.warn("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                AppLogger.warn("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun markRated() {
        AppMail.preferences.putBoolean(PreferenceKey.IS_RATED, true)
    }

    private fun saveSessionCounter(value: Int) {
        AppMail.preferences.putInt(PreferenceKey.SESSION_COUNTER, value)
    }

    private fun bindLaterButton(
        laterButton: View
    ) {
        laterButton.setOnClickListener(::onLaterClicked)
    }

    private fun onLaterClicked(view: View) {
        // Storing 0 restarts the count, so the next instance reads 1 and needs minSessions
        // sessions again.
        saveSessionCounter(0)
        dismissDialog()
    }

    private fun bindNoRateButton(
        noRateButton: View
    ) {
        noRateButton.setOnClickListener(::onNoRateClicked)
    }

    private fun onNoRateClicked(view: View) {
        // Declining is stored as rated, so isEligible() is false from then on.
        markRated()
        dismissDialog()
    }

    private fun bindRateButton(
        rateButton: View
    ) {
        rateButton.setOnClickListener(::onRateClicked)
    }

    private fun onRateClicked(view: View) {
        // The store page of this app, by its own package name.
        val marketLink = "market://details?id=" + view.context.packageName
        // A failure to start the store activity is only logged.
        try {
            val goToMarket = Intent(Intent.ACTION_VIEW)
            goToMarket.data = Uri.parse(marketLink)
            contextRef.get()?.startActivity(goToMarket)
        } catch (e: Exception) {
            AppLogger.error(
                "GOOGLE_PLAY", "Not found app in google play with link $marketLink"
            )
        }
        // The app counts as rated even when the store page could not be opened.
        markRated()
        dismissDialog()
    }

    fun show() {
        dialog?.show()
    }

    fun buildAlert(
        onFinishBuild: (success: Boolean) -> Unit
    ) {
        contextRef.get()?.let { context ->
            val builder = AlertDialog.Builder(context)
            // Not cancelable, so the dialog closes only through one of its three buttons.
            builder.setCancelable(false)
            builder.setTitle(null)
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                    ?: return

            RatingDialogBinding.inflate(inflater).apply {

                builder.setView(root)
                // Created before the icon loads, so show() can work even while the image is still
                // loading.
                dialog = builder.create()

                if (appIconUrl.isNotBlank()) {
                    ImageLoader.instance
                        .loadUrl(appIconUrl)
                        .resize(R.dimen.rating_app_icon_width, R.dimen.rating_app_icon_height)
                        .intoWithCallback(iconImage) { success ->
                            if (!success) {
                                AppLogger.error(
                                    "buildAlert",
                                    "error to load app icon from url $appIconUrl"
                                )
                            }
                            // Reports whether the icon loaded, and the caller can use that to
                            // decide whether to show the dialog.
                            onFinishBuild(success)
                        }
                } else {
                    AppLogger.error(
                        "buildAlert",
                        "error to load app icon because url is blank"
                    )
                    onFinishBuild(false)
                }
                bindNoRateButton(noRateFrame)
                bindLaterButton(laterFrame)
                bindRateButton(rateFrame)
            }
        }
    }

    fun shouldShow(): Boolean {
        // Compares the stored count plus one against the remote minimum.
        return sessionCount >= minSessions
    }

    fun incrementSessionCounter() {
        AppLogger.debug(
            "incrementSessionCounter",
            "incrementing session counter $sessionCount"
        )
        // sessionCount already holds the stored value plus one
        saveSessionCounter(sessionCount)
    }

    fun isEligible(): Boolean {
        // Eligible only when the remote config enables the alert and the user has not answered it.
        return enabled && !alreadyRated
    }

}
