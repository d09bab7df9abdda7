/*
 * Runs the screen for editing an event's location. The injected presenter is bound to the layout,
 * fills the field from the "param_local" extra, and on the check action reports the entered text
 * back. Pressing home reports RESULT_CANCELED instead. The three ids are taken from
 * BaseMailActivity.nextId(), so callers must compare against these fields and not fixed numbers.
 */
package br.com.obnelia.appmail.features.calendar.local

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.binding.ActivityCalendarEventWhereBinding
import app.calendar.local.BaseCalendarLocalActivity
import app.calendar.local.CalendarLocalContract
import app.launcher.BaseMailActivity
import analytics.screenDescription
import analytics.ScreenName
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.mail.uolhost.R
import org.koin.android.ext.android.get

class CalendarAddLocalActivity : BaseCalendarLocalActivity() {
    companion object {
        /**
         * All three values are taken from nextId() when the companion object is first initialized.
         */
        val CHECK_ACTION_ID = BaseMailActivity.nextId()
        val RESULT_SAVED = BaseMailActivity.nextId()
        val RESULT_CANCELED = BaseMailActivity.nextId()
    }

    // Resolved from the dependency container on first access
    private val presenter: CalendarLocalContract by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<CalendarLocalContract>()
    }

    lateinit var binding: ActivityCalendarEventWhereBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCalendarEventWhereBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        AppMail.metrics.trackScreen(
                ScreenName.CALENDARIO_EDITAR_LOCAL_EVENTO,
                screenDescription("editar local do evento no calendario")
        )

        // Binding must come before showLocation, because the presenter writes to the binding
        // stored here, and a lateinit field read too early throws.
        presenter.bind(binding.eventWhereContent, this)
        // A missing extra passes null, so the field starts empty.
        presenter.showLocation(intent.getStringExtra("param_local"))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.check, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(CalendarAddLocalActivity.RESULT_CANCELED)
                finish()
            }

            // The presenter sets RESULT_SAVED and finishes this activity itself.
            R.id.action_check -> presenter.save()
        }

        return true
    }
}
