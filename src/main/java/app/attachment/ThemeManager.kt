/*
 * Stores the chosen app theme as an int preference and maps it to AppCompat's night mode. setTheme
 * only saves the choice, and applyTheme must run afterwards for it to take effect. isDarkMode
 * reads the mode currently applied, not the stored one.
 */
package app.attachment

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import app.preferences.PreferenceKey
import app.preferences.getPreferenceInt
import app.preferences.putPreferenceInt
import br.com.obnelia.appmail.AppMail

class ThemeManager {

    /**
     * Unknown stored values fall back to SYSTEM_DEFAULT.
     */
    fun getTheme(): Theme = when (AppMail.preferences.getPreferenceInt(PreferenceKey.APP_THEME, Theme.SYSTEM_DEFAULT.value)) {
        Theme.LIGHT.value -> Theme.LIGHT
        Theme.NIGHT.value -> Theme.NIGHT
        else -> Theme.SYSTEM_DEFAULT
    }

    fun setTheme(theme: Theme) {
        AppMail.preferences.putPreferenceInt(PreferenceKey.APP_THEME, theme.value)


    }

    fun applyTheme() {
        AppCompatDelegate.setDefaultNightMode(currentThemeValue())
    }

    fun isDarkMode(): Boolean {
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        // Only the follow-system mode consults the device configuration; any other mode is dark
        // only if it equals MODE_NIGHT_YES.
        return if (nightMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            nightMode == AppCompatDelegate.MODE_NIGHT_YES
        } else {
            val uiModeNight = AppMail.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return when (uiModeNight) {
                Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }

        }
    }

    private fun currentThemeValue(): Int {
        return when (getTheme()) {
            Theme.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            Theme.NIGHT -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }


    /**
     * value is what gets persisted, so renumbering would change how saved preferences are read.
     */
    enum class Theme(val value: Int) {
        SYSTEM_DEFAULT(0), LIGHT(1), NIGHT(2)
    }
}
