/*
 * Presenter contract for the calendar settings screen: bind it once with the binding, config and
 * activity, then forward timezone choices to it; item clicks arrive through ItemActionListener.
 */
package calendar.settings

import app.binding.PreferencesBinding
import app.settings.ItemActionListener
import br.com.obnelia.appmail.model.calendar.CalendarConfig

interface CalendarSettingsContract : ItemActionListener {
    fun bind(
        binding: PreferencesBinding,
        config: CalendarConfig,
        view: CalendarSettingsActivity
    )

    fun onTimezoneSelected(timezone: String?)
}
