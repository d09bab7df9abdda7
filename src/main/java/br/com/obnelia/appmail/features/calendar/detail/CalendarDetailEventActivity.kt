/*
 * Shows the details of one calendar event taken from the intent extras and hands the rendering to
 * an injected EventDetailContract. It also listens on the default EventBus for
 * CalendarEventUpdatedEvent. When an update arrives, it redraws the screen if the event still
 * occurs on the reference date and closes the screen otherwise. Registration in onCreate and
 * unregistration in onDestroy bracket the whole time updates can arrive.
 */
package br.com.obnelia.appmail.features.calendar.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.binding.CalendarDetailEventBinding
import app.calendar.detail.EventDetailActivity
import app.calendar.detail.EventDetailContract
import app.mail.holder.CalendarEventUpdatedEvent
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.mail.uolhost.R
import analytics.screenDescription
import analytics.ScreenName
import calendar3.EventOccurrenceChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import java.util.Date

class CalendarDetailEventActivity : EventDetailActivity() {

    // Both are resolved from the dependency container on first access
    private val calendarService: EventDetailContract by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<EventDetailContract>()
    }
    private val eventHelper: EventOccurrenceChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<EventOccurrenceChecker>()
    }

    lateinit var binding: CalendarDetailEventBinding
    lateinit var config: CalendarConfig
    lateinit var calendar: String
    lateinit var event: CalendarEvent
    private var referenceDate: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CalendarDetailEventBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing calendar extra falls back to "default" instead of failing.
        calendar = intent.getStringExtra("create_calendar_event_param_calendar") ?: "default"
        // The config and event extras are required: if either is missing or has another type, the
        // cast throws and onCreate fails.
        config = intent.getSerializableExtra("create_calendar_event_param_config") as CalendarConfig
        val dateRefExtra = intent.getSerializableExtra("create_calendar_event_param_date_ref")
        // An absent or non-Date reference value becomes null, which later makes onEventSubscribe
        // skip rebinding.
        referenceDate = if (dateRefExtra is Date) dateRefExtra else null
        event = intent.getSerializableExtra("detail_calendar_event_param_event") as CalendarEvent

        // This must run after every field above is set, because all of them are passed to the
        // contract.
        calendarService.bind(binding.content, this, calendar, config, referenceDate, event)

        EventBus.getDefault().register(this)

        AppMail.metrics.trackScreen(
                ScreenName.CALENDARIO_DETALHE_EVENTO,
                screenDescription("detalhar evento no calendario")
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN_ORDERED queues delivery onto the main thread, so the rebind below touches views on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEventSubscribe(event: CalendarEventUpdatedEvent) {
        // The field takes the new version before the date check, so it stays current even when the
        // screen is not redrawn.
        this.event = event.event
        // The local copy lets the mutable property be smart-cast to non-null after the check.
        val referenceDate = referenceDate
        if (referenceDate == null) {
            return
        }

        // If an edit moves the event off the reference date, occursOn returns false and the screen
        // closes rather than showing an event for another day.
        if (eventHelper.occursOn(this.event, referenceDate)) {
            calendarService.bind(binding.content, this, calendar, config, referenceDate, this.event)

        } else {
            finish()
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            R.id.action_edit -> calendarService.openEditScreen(this)
        }

        // True is returned for every item, including ids not handled above.
        return true
    }
}
