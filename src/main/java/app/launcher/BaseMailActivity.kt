/*
 * Base activity that gives subclasses shared UI helpers: one reusable alert dialog, a loading
 * dialog held only through a weak reference, a progress bar and toolbar found lazily by id, and
 * toast, keyboard, settings and request-cancellation helpers. The resource-id overload of
 * showAlertDialog resolves strings and colors and passes them to the String overload, which
 * replaces any alert already on screen. Both dialogs are shown only while the activity is neither
 * finishing nor destroyed, and onDestroy dismisses them. The toolbar's portrait flag is refreshed
 * in onStart and on every configuration change.
 */
package app.launcher

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.logging.AppLogger
import br.com.obnelia.appmail.custom.UOToolbar
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

@Suppress("TooManyFunctions")
open class BaseMailActivity : AppCompatActivity() {

    /**
     * Held weakly, so loadingDialog can read null once the dialog is collected; showLoading then
     * treats it as not showing and builds a new one.
     */
    private var loadingDialogRef: WeakReference<AlertDialog>? = null
    private val loadingDialog: AlertDialog?
        get() = loadingDialogRef?.get()

    private var dialog: AlertDialog? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * lazy caches its first result, so if this is first read before the layout holds the view,
     * null is kept for the activity's lifetime; the safe cast also yields null when the view is
     * not a ProgressBar.
     */
    protected val progressBar: ProgressBar? by lazy { findViewById<View>(R.id.progressBar) as? ProgressBar }
    private val toolbar: UOToolbar? by lazy { findViewById<View>(R.id.toolbar) as? UOToolbar }
    private var savedOrientation = -1

    /**
     * Any orientation other than landscape, including undefined, is treated as portrait.
     */
    private fun updateToolbarOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar?.setPortrait(false)
        } else {
            toolbar?.setPortrait(true)
        }
    }

    private fun setLoadingMessage(message: String?) {
        loadingDialog?.findViewById<TextView>(R.id.messageAlert)?.text = message
    }

    private fun setLoadingDialog(dialog: AlertDialog) {
        loadingDialogRef = WeakReference(dialog)
    }

    /**
     * Dismissing before running the action means an action that opens a new alert is not closed by
     * this dismiss.
     */
    private fun onPositiveClick(positiveAction: () -> Unit){
        dialog?.dismiss()
        positiveAction()
    }

    private fun onNegativeClick(negativeAction: () -> Unit){
        dialog?.dismiss()
        dialog?.cancel()
        negativeAction()
    }

    fun showAlertDialog(
        @StringRes title: Int,
        @StringRes msg: Int,
        @StringRes negativeText: Int? = null,
        negativeAction: () -> Unit = {},
        @ColorRes negativeColor: Int? = null,
        @StringRes positiveText: Int = R.string.ok,
        positiveAction: () -> Unit = {},
        @ColorRes positiveColor: Int? = null
    ) {
        // A null color falls back to colorButtonDialog, and a null negativeText stays null so no
        // negative button is added.
        showAlertDialog(
            getString(title),
            getString(msg),
            negativeText?.let{getString(it)},
            negativeAction,
            getColor2(negativeColor ?: R.color.colorButtonDialog),
            getString(positiveText),
            positiveAction,
            getColor2(positiveColor ?: R.color.colorButtonDialog)
        )
    }

    fun showAlertDialog(
        title: String,
        msg: String,
        negativeText: String? = null,
        negativeAction: () -> Unit = {},
        negativeColor: Int = getColor2(R.color.colorButtonDialog),
        positiveText: String = getString(R.string.ok),
        positiveAction: () -> Unit = {},
        positiveColor: Int = getColor2(R.color.colorButtonDialog)
    ) {
        val builder = AlertDialog.Builder(this)
        // Not cancelable, so only the buttons close the alert.
        builder.setCancelable(false)
        builder.setMessage(msg)
        builder.setTitle(title)
        positiveListener = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
            onPositiveClick(positiveAction)
        }
        builder.setPositiveButton(positiveText, positiveListener)
        if (negativeText != null) {
            negativeListener = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                onNegativeClick(negativeAction)
            }
            builder.setNegativeButton(negativeText, negativeListener)
        }
        // The previous alert is dismissed before the field is overwritten, so at most one alert
        // from this activity stays on screen.
        dialog?.dismiss()
        dialog = builder.create()
        // When the activity is finishing the dialog is still created and stored but never shown.
        // Button colors are set after show because getButton returns null until the dialog has
        // been shown.
        if (!isFinishing && !isDestroyed) {
            dialog?.show()
            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(negativeColor)
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveColor)
        }
    }

    fun getColor2(@ColorRes id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateToolbarOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the concrete subclass's simple name once per creation.
        AppLogger.info(
                "ACTIVITY_RESUME",
                this.javaClass.simpleName
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        dialog?.dismiss()
    }

    override fun onStart() {
        // Runs before super.onStart, so the toolbar's orientation is already set when the activity
        // starts.
        updateToolbarOrientation()
        super.onStart()
    }

    fun hideKeyboard() {
        // With no focused view this does nothing.
        val view = this.currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun cancelRequests() {
        UORequisitionCollection.instance.cancel(this)
    }

    fun hideLoadingDialog() {
        try {
            // Dismisses only a visible dialog of a live activity; any throwable is logged rather
            // than propagated.
            if (loadingDialog?.isShowing == true && !isFinishing && !isDestroyed) {
                loadingDialog?.dismiss()
            }
        } catch (e: Throwable) {
            AppLogger.error(
                    "hideLoadingDialog",
                    "Error to hide the dialog",
                    e
            )
        }
    }

    fun openAppSettings() {
        // Opens the system details screen for this app's own package in a new task.
        startActivity(
                Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")
                ).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
        )
    }

    open fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    open fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    fun showLoading(msg: String) {
        // A dialog already showing only gets its text replaced; otherwise a fresh one is built
        // from progress_dialog_cell.
        if (loadingDialog?.isShowing == true) {
            setLoadingMessage(msg)
        } else {
            setLoadingDialog(
                AlertDialog.Builder(
                    this
                )
                    .setView(R.layout.progress_dialog_cell)
                    .setCancelable(false)
                    .create()
            )
            loadingDialog?.setCancelable(false)
            if (!isFinishing && !isDestroyed) {
                loadingDialog?.show()
                // The message is set after show because the dialog's layout, and so messageAlert,
                // is only inflated when it is shown.
                setLoadingMessage(msg)
            }
        }
    }

    fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(this, msg, duration).show()
        }
    }

    companion object {
        private var counter = 0

        /**
         * Post-increment returns the value before increasing it, so calls yield 0, 1, 2 and so on,
         * shared by every instance in the process.
         */
        fun nextId() = counter++
    }
}
