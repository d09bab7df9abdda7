/*
 * Runs the create-event screen and the edit-event screen. onCreate picks edit mode when an
 * existing event is passed in, switches the title and tracking values to match, and binds the
 * presenter to the form with the calendar, config, reference date and event from the intent. The
 * check action asks the presenter to save, and the progress overrides show a saving dialog.
 * Results from the location and attendee pickers are turned into plain values and handed to the
 * presenter.
 */
package br.com.obnelia.appmail.features.calendar.create

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.binding.CalendarAddEventBinding
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAddAttendeesActivity
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.mail.uolhost.R
import calendar.event.BaseCalendarActivity
import calendar.event.CalendarEventView
import attendees.ParcelAttendee
import analytics.screenDescription
import analytics.ScreenName
import org.koin.android.ext.android.inject
import java.util.Date

class CalendarAddEventActivity : BaseCalendarActivity() {
    private val presenter: CalendarEventView by inject()
    /**
     * Set once in onCreate and decides whether the screen is in edit mode.
     */
    private var editing = false

    override var trackingData: Map<String, String> =
            screenDescription("criar evento no calendario")

    override var screen: ScreenName = ScreenName.CALENDARIO_CRIAR_EVENTO

    override fun hideProgress() {
        hideLoadingDialog()
    }

    override fun showProgress() {
        showLoading(getString(R.string.salvando))
    }

    lateinit var binding: CalendarAddEventBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = CalendarAddEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Edit mode depends only on whether this extra exists. The same key is read again below as
        // the event to edit.
        editing = intent.getSerializableExtra("detail_calendar_event_param_event") != null

        if (editing) {
            binding.toolbar.setTitle(R.string.calendar_edit_event)
            screen = ScreenName.CALENDARIO_EDITAR_EVENTO
            trackingData = screenDescription("editar evento no calendario")
        }
        // The calendar falls back to "default" when the extra is absent. The config uses a plain
        // cast, so it must be present. The date and event use safe casts and become null when they
        // are missing or of another type.
        presenter.bind(
                binding = binding.content,
                view = this,
                calendar = intent.getStringExtra("create_calendar_event_param_calendar") ?: "default",
                config = intent.getSerializableExtra("create_calendar_event_param_config") as CalendarConfig,
                date = intent.getSerializableExtra("create_calendar_event_param_date_ref") as? Date,
                event = intent.getSerializableExtra("detail_calendar_event_param_event") as? CalendarEvent
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes through onBackPressed rather than finish, so any back handling in the base
            // class still runs.
            android.R.id.home -> onBackPressed()
            R.id.action_check -> presenter.save()
        }
        // Every item counts as handled, so no item reaches the superclass.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The location is applied for any result code, but only when a non-null string comes
            // back.
            CalendarAddLocalActivity.CHECK_ACTION_ID -> data?.getStringExtra("local_result")?.let {
                presenter.setLocation(it)
            }

            // For these two request codes the superclass handler is not called.
            CalendarAddAttendeesActivity.requestCode -> if (resultCode == CalendarAddAttendeesActivity.resultOk) {
                // If the list extra is missing, an empty list is passed and any earlier attendees
                // are replaced. For example, name " " with email "a@b" becomes name null, email
                // "a@b", and name "x" with email null becomes email "".
                val attendees = data?.getParcelableArrayListExtra<ParcelAttendee>("attendees_param")
                // Attendees without a name or an email are skipped. A missing name stays null.
                presenter.setAttendees(attendees?.filter { !it.name.isNullOrBlank() || !it.email.isNullOrBlank() }?.map { CalendarAttendee(name = it.name?.takeIf { n -> n.isNotBlank() }, email = it.email.orEmpty()) }
                        ?: emptyList())
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
