/*
 * Runs the create and edit event form: bind wires a set of form controllers to the layout and, for
 * an existing event, prefills them. save asks each controller to validate and write into the
 * shared formState, adjusts the recurrence values to the chosen frequency, and enqueues a create
 * or edit request with this presenter as listener. The request callbacks hide progress, then
 * either store a locally built CalendarEvent, post it on the EventBus and close the screen, or log
 * the error and offer a retry that runs save again. The view is held weakly, and bind must precede
 * every other call.
 */
package calendar.event

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import analytics.UserActionType
import app.binding.CreateEventBinding
import app.calendar.editor.AttendeesFormController
import app.calendar.editor.ColorFormController
import app.calendar.editor.DescriptionFieldController
import app.calendar.editor.EventDateTimeForm
import app.calendar.editor.EventTitleBinder
import app.calendar.editor.FormController
import app.calendar.editor.LocationForm
import app.calendar.editor.RecurrencePresenter
import app.calendar.editor.ReminderFieldController
import app.calendar.ui.FormBinder
import app.login.AccountManager
import app.logging.AppLogger
import app.mail.holder.CalendarDateEvent
import app.mail.holder.CalendarEventUpdatedEvent
import app.util.calendarOf
import app.util.getCalendarField
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarCreateEventRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarEditEventRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class CalendarEventPresenter : CalendarEventView, CalendarCreateEventRequest.Listener, CalendarEditEventRequest.Listener {
    /**
     * Every view call goes through get(), so once the activity is collected the callbacks skip
     * their whole body, including the database write and the bus post.
     */
    private lateinit var weakView: WeakReference<BaseCalendarActivity>
    private lateinit var formComponents: List<FormController>
    /**
     * Holds the existing event's data only to fill the controllers in bind; the values that are
     * sent come from formState.
     */
    private var eventFormState: CalendarEventFormData? = null
    private var editingEvent: CalendarEvent? = null
    private lateinit var calendar: String
    private lateinit var config: CalendarConfig
    private lateinit var whereComponent: LocationForm
    private lateinit var attendeeComponent: AttendeesFormController
    private var formState = CalendarEventFormData()

    private fun buildEvent(uid: String, formData: CalendarEventFormData): CalendarEvent {
        // All-day events end at the start of the following day
        val eventEnd = if (formData.allDay) {
            // For example, an all-day event whose end date is 10 March is stored as ending on 11
            // March, counted in the calendar built from config.
            val calendar = calendarOf(config)
            calendar.time = formData.dateEnd
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.time
        } else {
            formData.dateEnd
        }

        return CalendarEvent(
            uid, formData.name, formData.dateStart, eventEnd,
            formData.allDay, formData.description, formData.rawDescription,
            formData.attendees, formData.rule, formData.meeting,
            formData.owner, AccountManager.currentEmail, formData.reminder,
            formData.color, formData.location
        )
    }

    override fun save() {
        weakView.get()?.apply {
            AppMail.metrics.trackEvent(screen, "calendario_salvar_evento", UserActionType.ACAO_USUARIO)
        }

        // isAvailable() is evaluated before the && operator, so every controller is checked and
        // saves into formState even after an earlier one fails.
        var valid = true
        for (hCalendarForm in formComponents) {
            valid = hCalendarForm.isAvailable() && valid
            hCalendarForm.saveForm(formState)
        }

        if (valid) {
            // The organizer is the signed-in account, written as a mailto URI.
            formState.organizer = "mailto:" + AccountManager.currentEmail
            // Normalizes the recurrence values to match the frequency; when there is no rule, this
            // step is skipped.
            formState.rule?.apply {
                this.frequencyValues = when (formState.rule?.frequency) {
                    CalendarFrequency.WEEKLY -> {
                        val event = formState
                        // Weekday index of the start in the calendar from config, 0 (Sunday) to
                        // 6, as the rule values count them: for example Monday gives 1.
                        val day = calendarOf(config, formState.dateStart)[Calendar.DAY_OF_WEEK] - 1
                        // A weekly rule on the start day alone is kept; anything else falls back to daily
                        if (formState.rule != null && formState.rule?.frequencyValues != null && formState.rule?.frequencyValues?.size == 1 && formState.rule!!.frequencyValues!!.contains(day)) {
                            mutableSetOf(day)
                        } else {
                            event.rule?.frequency = CalendarFrequency.DAILY
                            event.rule?.frequencyValues ?: mutableSetOf<Int>()
                        }
                    }

                    CalendarFrequency.YEARLY -> {
                        // Uses the start's day of the year, so a start on 1 February gives {32}.
                        mutableSetOf(formState.dateStart.getCalendarField(Calendar.DAY_OF_YEAR))
                    }
                    CalendarFrequency.MONTHLY -> {
                        // Uses the start's day of the month, for example {15} for a start on the
                        // 15th.
                        mutableSetOf(formState.dateStart.getCalendarField(Calendar.DAY_OF_MONTH))
                    }

                    else -> formState.rule?.frequencyValues ?: mutableSetOf<Int>()
                }
            }

            // The request is built from formState after normalization, using the calendar string
            // and the timezone from the config given to bind.
            val event =
                CalendarData.Mapper.toRequest(formState, calendar, config.timezone)
            weakView.get()?.showProgress()
            // A null editingEvent means create; otherwise the edit request carries the existing
            // event's uid.
            if (editingEvent == null) {
                CalendarCreateEventRequest(
                    event,
                    this
                ).enqueue()
            } else {
                CalendarEditEventRequest(
                    event,
                    this,
                    uid = editingEvent!!.uid
                ).enqueue()
            }
        } else {
            // If any controller is invalid, no request is sent and only a long toast is shown.
            weakView.get()?.apply {
                showToast(getString(R.string.calendar_invalid_form_create), Toast.LENGTH_LONG)
            }
        }
    }

    override fun setLocation(location: String?) {
        // Refills only the location controller so it shows the new value; bind must have run
        // first, since the component is lateinit.
        formState.location = location
        whereComponent.fillForm(formState)
    }

    override fun setAttendees(attendees: List<CalendarAttendee>) {
        // Refills only the attendee controller, which is also set by bind.
        formState.attendees = attendees
        attendeeComponent.fillForm(formState)
    }

    override fun bind(
        binding: CreateEventBinding,
        view: BaseCalendarActivity,
        calendar: String,
        config: CalendarConfig,
        date: Date?,
        event: CalendarEvent?
    ) {
        // bind must run before any other member, because it sets every lateinit field.
        weakView = WeakReference(view)
        this.calendar = calendar
        this.config = config
        // A given event switches the presenter to edit mode and is converted to form data.
        if (event != null) {
            editingEvent = event
            eventFormState = CalendarData.Mapper.fromEvent(event)
        }

        whereComponent =
            LocationForm(binding.createEventContent.eventWhereLayout, view)
        attendeeComponent =
            AttendeesFormController(binding.createEventContent.eventGuestLayout, view)
        val inputMethodManager = view.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        AppMail.metrics.trackScreen(view.screen, view.trackingData)
        val recurrencePresenter = RecurrencePresenter(
            binding.createEventContent.eventRepeatLayout, config, view.supportFragmentManager
        )
        // When a date is given, it also becomes the recurrence start.
        date?.apply {
            recurrencePresenter.setStartDate(this)
        }

        // This list order is the order in which save checks and saves the controllers, and in
        // which bind fills them.
        formComponents = listOf(
            DescriptionFieldController(
                binding.createEventContent.eventSubjectLayout, inputMethodManager
            ),
            EventTitleBinder(
                binding.createEventContent.eventDescriptionLayout,
                inputMethodManager
            ),
            ReminderFieldController(
                binding.createEventContent.eventReminderLayout,
                config,
                eventFormState
            ),
            recurrencePresenter, ColorFormController(binding.createEventContent.eventColorLayout),
            EventDateTimeForm(
                binding.createEventContent.eventWhenLayout, config, view.supportFragmentManager, date
            ).apply {
                // Keeps the recurrence start in step with the date chosen in the date-time form.
                addDateObserver(RepeatDateListener(recurrencePresenter))
            },
            whereComponent, attendeeComponent
        )
        // Only in edit mode are the controllers prefilled from the existing event.
        eventFormState?.let { eventFormState ->
            formComponents.forEach {
                it.fillForm(eventFormState)
            }
        }
    }

    override fun onCreateEvent(uid: String) {
        weakView.get()?.apply {
            hideProgress()
            // The local copy is built from formState and the uid the server returned. It is then
            // added through the DAO, announced on the EventBus, and the screen is closed.
            val event = buildEvent(uid, formState)
            val eventModelDao = AppMail.db.calendarEventModelDao()
            eventModelDao.add(event.toModel(AccountManager.currentEmail))
            EventBus.getDefault().post(CalendarDateEvent(event))
            finish()
        }
    }

    override fun onCreateEventError(error: Error) {
        weakView.get()?.apply {
            AppLogger.error(
                "onCreateEventError",
                "Error to save event",
                Throwable(error.message)
            )
            hideProgress()
            // Retry calls save() again, which rereads every controller into formState and sends a
            // fresh request.
            showAlertDialog(R.string.erro, R.string.calendar_save_error, R.string.cancelar, positiveText = R.string.tentar_novamente, positiveAction = { save() })
        }
    }

    override fun onEditEventError(uid: String, error: Error) {
        weakView.get()?.apply {
            AppLogger.error(
                "onEditEventError",
                "Error to save edited event",
                Throwable(error.message)
            )
            hideProgress()
            // Recovers the same way as a failed create; retry goes back through save().
            showAlertDialog(R.string.erro, R.string.calendar_save_error, R.string.cancelar, positiveText = R.string.tentar_novamente, positiveAction = { save() })
        }
    }

    override fun onEditEventSuccess(uid: String) {
        weakView.get()?.apply {
            hideProgress()
            val event = buildEvent(uid, formState)

            val eventModelDao = AppMail.db.calendarEventModelDao()
            eventModelDao.add(event.toModel(AccountManager.currentEmail))
            // Posts CalendarEventUpdatedEvent instead of CalendarDateEvent; the local copy is
            // stored with the same DAO add call as a create.
            EventBus.getDefault().post(CalendarEventUpdatedEvent(event))

            finish()
        }
    }

}
