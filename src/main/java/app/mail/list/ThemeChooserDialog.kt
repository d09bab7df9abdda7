/*
 * Shows a theme picker dialog as soon as it is constructed. init wires each of three radio buttons
 * to its theme, checks the one that matches the stored theme and hooks up the cancel button. It
 * then shows the dialog and records a screen view. Tapping a checked radio dismisses the dialog,
 * logs a metrics event, stores and applies the theme through ThemeManager, and then notifies the
 * weakly held listener.
 */
package app.mail.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import analytics.screenDescription
import analytics.ScreenName
import analytics.UserActionType
import app.attachment.ThemeManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

class ThemeChooserDialog(context: Context, listener: ThemeChangeListener) {

    private val listenerRef = WeakReference(listener)

    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_dialog_choose_theme, null)
    private val settings by lazy { ThemeManager() }

    /**
     * Looked up on each access, and null if the layout lacks the id or the view is not a
     * RadioButton.
     */
    private val lightRadio: RadioButton?
        get() = findRadio(R.id.radio_theme_light)

    private val nightRadio: RadioButton?
        get() = findRadio(R.id.radio_theme_night)

    private val systemDefaultRadio: RadioButton?
        get() = findRadio(R.id.radio_theme_default)

    private fun findRadio(resId: Int) = view.findViewById<View>(resId) as? RadioButton

    private var dialog: AlertDialog? = null

    init {
        bindRadio(lightRadio, ThemeManager.Theme.LIGHT)
        bindRadio(nightRadio, ThemeManager.Theme.NIGHT)
        bindRadio(systemDefaultRadio, ThemeManager.Theme.SYSTEM_DEFAULT)

        // Runs after the radios are bound, so the current theme shows as selected when the dialog
        // opens.
        checkThemeRadio(settings.getTheme())

        view.findViewById<Button?>(R.id.btnCancelChooseTheme)
            ?.setOnClickListener(::onCancelClicked)

        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .show()

        AppMail.metrics.trackScreen(
            ScreenName.CONFIGURACAO_APARENCIA,
            screenDescription("configuracao aparencia")
        )
    }

    /**
     * Any theme other than NIGHT or LIGHT selects the system-default radio.
     */
    private fun checkThemeRadio(theme: ThemeManager.Theme) {
        when (theme) {
            ThemeManager.Theme.NIGHT -> this@ThemeChooserDialog.nightRadio
            ThemeManager.Theme.LIGHT -> this@ThemeChooserDialog.lightRadio
            else -> this@ThemeChooserDialog.systemDefaultRadio
        }?.apply { isChecked = true }
    }

    private fun bindRadio(radio: RadioButton?, theme: ThemeManager.Theme) {
        radio?.setOnClickListener { onRadioClicked(radio, theme, it) }
    }

    /**
     * Cancels the dialog and clears the reference, so a second tap on cancel does nothing.
     */
    private fun onCancelClicked(view: View) {
        dialog?.run {
            isShowing
            dialog?.let {
                it.cancel()
                dialog = null
            }
        }
    }

    private fun onRadioClicked(radio: RadioButton, theme: ThemeManager.Theme, view: View) {
        dialog?.dismiss()
        // isChecked is read after the click has updated it, so only a radio left checked applies
        // its theme.
        if (radio.isChecked) {
            trackThemeChange(theme)
            applyTheme(theme)
        }
    }

    /**
     * For example, NIGHT gives the event name "mudar_aparencia_escuro".
     */
    private fun trackThemeChange(theme: ThemeManager.Theme) {
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_APARENCIA,
            buildString {
                append("mudar_aparencia_")
                append(when (theme) {
                    ThemeManager.Theme.NIGHT -> "escuro"
                    ThemeManager.Theme.LIGHT -> "claro"
                    else -> "sistema"
                })
            },
            UserActionType.ACAO_USUARIO)
    }

    /**
     * The theme is stored before it is applied, and the listener hears of the change only after
     * both steps.
     */
    private fun applyTheme(theme: ThemeManager.Theme) {
        settings.setTheme(theme)
        settings.applyTheme()
        listenerRef.get()?.onThemeChanged(theme)
    }

    interface ThemeChangeListener {
        fun onThemeChanged(theme: ThemeManager.Theme)
    }
}
