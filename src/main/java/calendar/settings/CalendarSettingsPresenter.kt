/*
 * Drives the calendar settings list. bind builds four rows (alarm, default event length, timezone,
 * theme) into a SettingsAdapter that reports clicks and toggles back here. Each row action edits
 * the shared CalendarConfig, and saveConfig then stores it in the repository and posts a
 * CalendarConfigChangedEvent. Timezone and event-length changes are also sent to the server, whose
 * reply is only logged. A row is refreshed by replacing its adapter item and notifying its
 * position. bind must run before any other method, because the binding, adapter, config and view
 * fields it sets are lateinit, and context is read through the binding.
 */
package calendar.settings

import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.screenDescription
import analytics.UserActionType
import app.attachment.ThemeManager
import app.binding.ItemChooserBinding
import app.binding.PreferencesBinding
import app.calendar.colors.StringChoiceBinder
import app.calendar2.AlarmScheduler
import app.calendar2.CalendarRepository
import app.logging.AppLogger
import app.mail.holder.CalendarConfigChangedEvent
import app.mail.list.ThemeChooserDialog
import app.settings.ItemActionListener
import app.settings.SettingsAdapter
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.features.calendar.timezone.ChooseTimezoneActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarUpdateConfigRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import calendar.CalendarItemFactory
import calendar.CalendarItemFactoryImpl
import calendar.CalendarPreferenceItemView
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class CalendarSettingsPresenter(
    private val itemViewFactory: CalendarItemFactory,
    private val calendarAlarmManager: AlarmScheduler,
    private val calendarConfigManager: CalendarRepository
) : CalendarSettingsContract,
    ItemActionListener,
    ThemeChooserDialog.ThemeChangeListener,
    CalendarUpdateConfigRequest.Listener {

    /**
     * Option values for the default event length; a picker label's index in the formatted list
     * maps back into this list.
     */
    private val eventLengthOptions = listOf(15, 30, 60)
    lateinit var binding: PreferencesBinding
    /**
     * The dialog currently shown by showEventLengthPicker, kept so that choosing an item can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null
    lateinit var adapter: SettingsAdapter
    lateinit var config: CalendarConfig
    /**
     * Held weakly so the presenter does not keep a finished activity alive; each use goes through
     * get and is skipped once the activity is gone.
     */
    lateinit var view: WeakReference<CalendarSettingsActivity>


    override fun bind(
        binding: PreferencesBinding,
        config: CalendarConfig,
        view: CalendarSettingsActivity
    ) {
        this.view = WeakReference(view)
        this.binding = binding
        binding.preferencesList.layoutManager =
            LinearLayoutManager(view, LinearLayoutManager.VERTICAL, false)
        this.config = config
        // Row order here fixes the positions the adapter reports to onItemClicked and
        // onItemToggled; the timezone and theme updates find their rows by type instead.
        val items = mutableListOf(
            itemViewFactory.createAlarmItem(config),
            itemViewFactory.createEventLengthItem(config),
            itemViewFactory.createTimezoneItem(config),
            itemViewFactory.createThemeItem(ThemeManager().getTheme())
        )
        adapter = SettingsAdapter(items, this)
        AppMail.metrics.trackScreen(
            view.screen,
            screenDescription("configuracao no calendario")
        )
        binding.preferencesList.adapter = adapter
    }

    /**
     * Called with the timezone picked in ChooseTimezoneActivity; a null value or the current
     * timezone returns without saving, uploading or redrawing.
     */
    override fun onTimezoneSelected(timezone: String?) {
        val position =
            if (timezone != null && timezone != config.timezone) {
                view.get()?.let { activity ->
                    AppMail.metrics.trackEvent(
                        screen = activity.screen,
                        action = "calendario_alterar_timezone",
                        category = UserActionType.ACAO_USUARIO
                    )
                }
                config.timezone = timezone
                saveConfig()
                uploadConfig()
                // indexOfFirst gives -1 when there is no timezone row, and the check below skips
                // that case.
                adapter.items
                    .indexOfFirst { item ->
                        item.type == CalendarPreferenceItemView.ItemType.TIMEZONE
                    }
            } else {
                return
            }
        if (position >= 0) {
            // A new item is built from the updated config instead of changing the old one.
            adapter.items[position] = itemViewFactory.createTimezoneItem(config)
            adapter.notifyItemChanged(position)
        }
    }

    private fun showThemePicker() {
        // Builds the theme chooser with this presenter as its listener, so the choice comes back
        // through onThemeChanged.
        ThemeChooserDialog(context, this)
    }

    private fun buildDialog(picker: StringChoiceBinder) =
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(picker.binding.root)
            .create()

    /**
     * Read through the binding, so it fails if bind has not run.
     */
    private val context get() = binding.root.context

    private fun createOptionPicker(
        options: List<String>,
        selected: String,
        onItemChosen: (String) -> Unit
    ): StringChoiceBinder {
        val itemBinding = ItemChooserBinding.inflate(LayoutInflater.from(context), null, false)
        // The options pass through a set, so duplicate labels collapse into one entry.
        val picker = StringChoiceBinder(itemBinding, options.toSet(), selected)
        // Dismisses whichever dialog is stored when the choice is made, then hands the label to
        // the caller.
        picker.onItemChosen = { item ->
            dialog?.dismiss()
            onItemChosen(item)
        }
        picker.populate(itemBinding.root.context)
        return picker
    }

    /**
     * Applies the alarm row's state to config, counting a null state as enabled; turning the alarm
     * off also cancels the scheduled alarm. The change is stored locally only, with no upload.
     */
    override fun onItemToggled(position: Int) {
        val alarmEnabled = adapter.items[position].alarmEnabled
        config.alarmEnabled = alarmEnabled ?: true
        // The boot receiver follows the setting whether it is turned on or off.
        calendarAlarmManager.setBootReceiverEnabled(config.alarmEnabled)
        if (!config.alarmEnabled) {
            calendarAlarmManager.disableAlarm()
        }
        saveConfig()
    }

    override fun onItemClicked(position: Int) {
        val item = adapter.items[position]
        when (item.type) {
            CalendarPreferenceItemView.ItemType.THEME -> showThemePicker()
            CalendarPreferenceItemView.ItemType.ALARM -> {
                // Flips the row's own state first (null becomes true), redraws the row, then
                // reuses onItemToggled to apply the state to config.
                item.alarmEnabled = item.alarmEnabled?.not() ?: true
                adapter.notifyItemChanged(position)
                onItemToggled(position)
            }
            CalendarPreferenceItemView.ItemType.TIMEZONE -> openTimezoneChooser()
            CalendarPreferenceItemView.ItemType.DEFAULT_EVENT_SIZE -> showEventLengthPicker(position)
            else -> {
                // no-op
            }
        }
    }

    private fun openTimezoneChooser() {
        val intent = Intent(context, ChooseTimezoneActivity::class.java)
        intent.putExtra(
            "timezone_param",
            config.timezone
        )
        // Started from the activity, so the result is delivered to that activity; nothing happens
        // if the activity has been released.
        view.get()?.startActivityForResult(
            intent,
            ChooseTimezoneActivity.requestCode
        )
    }

    /**
     * Shows the event-length options as formatted labels, with the row's current text selected.
     */
    private fun showEventLengthPicker(position: Int) {
        val eventDurations = eventLengthOptions.map {
            CalendarItemFactoryImpl.EventLengthFormatter
                .formatEventLength(it, context)
        }
        // The picker is built before this assignment, but its callback reads the dialog field only
        // when an item is chosen, and by then the field holds this dialog.
        dialog = buildDialog(
            createOptionPicker(
                eventDurations,
                adapter.items[position].content ?: ""
            ) { newDuration ->
                adapter.items[position].content = newDuration
                adapter.notifyItemChanged(position)
                // The label's index selects the value, so picking the second label gives 30. An
                // unknown label gives index -1, getOrNull returns null, and config stays unchanged
                // even though the row text was already updated.
                eventDurations.indexOf(newDuration).let { selectedValue ->
                    eventLengthOptions.getOrNull(selectedValue)?.let {
                        dialog?.dismiss()
                        config.eventLength = it
                        saveConfig()
                        uploadConfig()
                    }
                }
            }
        )
        dialog?.show()
    }

    /**
     * Replaces the theme row with one built from the new theme; config is not changed.
     */
    override fun onThemeChanged(theme: ThemeManager.Theme) {
        adapter.items
            .indexOfFirst { item ->
                item.type == CalendarPreferenceItemView.ItemType.THEME
            }.let { position ->
                if (position >= 0) {
                    adapter.items[position] = itemViewFactory.createThemeItem(theme)
                    adapter.notifyItemChanged(position)
                }
            }
    }

    /**
     * Saves the config locally and notifies EventBus subscribers with it; no network call is made.
     */
    private fun saveConfig() {
        calendarConfigManager.setConfig(config)
        EventBus.getDefault().post(CalendarConfigChangedEvent(config))
    }

    /**
     * Sends the config mapped to request data; the reply arrives in the two callbacks below, which
     * only log it.
     */
    private fun uploadConfig() {
        CalendarUpdateConfigRequest(CalendarData.Mapper.toRequest(config), this).enqueue()
    }

    override fun onCalendarUpdateConfigError(error: Error) {
        AppLogger.error("onCalendarUpdateConfigError", "Error to update config[$config]")
    }

    /**
     * The returned calendarConfig is not applied, and the log shows the local config.
     */
    override fun onCalendarUpdateConfigSuccess(calendarConfig: CalendarConfig) {
        AppLogger.info("onCalendarUpdateConfigSuccess", "Success to update config[$config]")
    }
}
