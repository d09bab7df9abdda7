/*
 * Drives a read-only event-detail screen: bind converts the event into form data, hands it to
 * read-only form components and wires the delete button. Deleting either removes the event through
 * a delete request or, for a recurring event, may instead add the viewed date to the rule's
 * excluded dates and send an edit request. Both requests report back through the listener
 * callbacks, which post an EventBus event, update the local database and finish the screen, or
 * offer a retry on failure. The view is held weakly, so UI steps are skipped once it is gone, and
 * bind must run before any other method because it sets the lateinit fields.
 */
package app.calendar.detail

import analytics.UserActionType
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.DeleteEventDialogBinding
import app.binding.DetailEventBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarDeleteEventRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarEditEventRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData
import app.calendar.editor.AttendeesFormController
import app.calendar.editor.EventTitleBinder
import app.calendar.editor.LocationForm
import org.greenrobot.eventbus.EventBus
import app.mail.holder.CalendarEventUpdatedEvent
import app.mail.holder.CalendarViewEvent
import java.lang.ref.WeakReference
import java.util.Date
import app.logging.AppLogger
import app.login.AccountManager
import app.calendar.ui.EventColorView
import app.calendar.ui.EventDateView
import app.calendar.ui.FormBinder

class EventDetailPresenter : EventDetailContract, CalendarEditEventRequest.Listener, CalendarDeleteEventRequest.Listener {
  //region Instance variables
  private lateinit var weakView: WeakReference<EventDetailActivity>
  /**
   * Read-only guests form, also placed in the components list.
   */
  private lateinit var attendeeComponent: AttendeesFormController
  private var components: List<FormBinder?>? = null
  private lateinit var whereComponent: LocationForm
  /**
   * Occurrence date the screen was opened for; it is added to the excluded dates when deleting one
   * occurrence, and passed to the edit screen only when set.
   */
  private var referenceDate: Date? = null
  /**
   * Form copy of the event, replaced in bind; the components receive this same object, and
   * single-occurrence deletion mutates its rule before mapping it to a request.
   */
  private var eventData = CalendarEventFormData()
  private lateinit var calendar: String
  /**
   * Kept so the dialog's own buttons can dismiss it later.
   */
  private var dialog: AlertDialog? = null
  /**
   * The event as received; edit success posts and stores this object, not eventData.
   */
  private lateinit var event: CalendarEvent
  private lateinit var config: CalendarConfig
  //endregion

  //region Binding
  override fun bind(binding: DetailEventBinding, view: EventDetailActivity, calendar: String, config: CalendarConfig, referenceDate: Date?, event: CalendarEvent) {
    // A weak reference lets request callbacks arriving after the activity is destroyed do nothing;
    // every UI step calls get() first.
    weakView = WeakReference(view)
    this.calendar = calendar
    this.config = config
    this.referenceDate = referenceDate
    this.event = event
    eventData = CalendarData.Mapper.fromEvent(event)

    view.apply {
      // Cast with as?, so the description binder gets null if the service is not an
      // InputMethodManager.
      val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
      whereComponent = LocationForm(
        binding.detailEventContent.eventDetailWhereLayout, view, eventData, isReadOnlyMode = true)
      attendeeComponent = AttendeesFormController(
        binding.detailEventContent.eventDetailGuestsLayout, view, eventData, isReadOnly = true)

      components = listOf(
        EventColorView(binding.detailEventContent.eventDetailSubjectLayout, eventData),
        EventDateView(binding.detailEventContent.eventDetailWhenLayout, eventData, referenceDate),
        EventTitleBinder(binding.detailEventContent.eventDetailDescriptionLayout, imm as? InputMethodManager, eventData, true),
        whereComponent,
        attendeeComponent
      )

      // Description hides only for an empty string, location on null, and guests on an empty list.
      binding.detailEventContent.eventDetailDescriptionCell.visibility = if (eventData.description != "") View.VISIBLE else View.GONE
      binding.detailEventContent.eventDetailWhereCell.visibility = if (eventData.location != null) View.VISIBLE else View.GONE
      binding.detailEventContent.eventDetailGuestsCell.visibility = if (eventData.attendees.isEmpty()) View.GONE else View.VISIBLE
      // The uid is read from event at click time and flows into every delete path.
      binding.detailEventContent.eventDetailDeleteLayout.container.setOnClickListener { showDeleteDialog(event.uid) }
    }
  }

  /**
   * A null rule means a non-recurring event, deleted at once with no confirmation; a recurring one
   * gets a dialog choosing between excluding this occurrence and deleting the whole series.
   */
  fun showDeleteDialog(uid: String){
    weakView.get()?.apply {
      if (event.rule == null) {
        deleteWholeSeries(uid)
      } else {
        val builder = AlertDialog.Builder(this)
        val binding = DeleteEventDialogBinding.inflate(layoutInflater)
        binding.btnCancel.setOnClickListener { dialog?.dismiss() }
        binding.btnDelete.setOnClickListener {
          // If the checked button matches neither option, nothing is sent but the dialog still
          // closes.
          when (binding.optionGroup.checkedRadioButtonId) {
            binding.excludeDateOption.id -> deleteSingleOccurrence(uid)
            binding.deleteEventOption.id -> deleteWholeSeries(uid)
          }
          dialog?.dismiss()
        }
        builder.setView(binding.root)
        dialog = builder.create()
        dialog?.show()
      }
    }
  }
  //endregion

  //region Request callbacks
  override fun onDeleteEvent(uid: String) {
    // Other screens learn of the removal by uid, the cached row for the current account is
    // deleted, then the screen finishes.
    EventBus.getDefault().post(CalendarViewEvent(uid))
    AppMail.db.calendarEventModelDao().delete(uid, AccountManager.currentEmail)
    closeScreen()
  }

  override fun onDeleteEventError(uid: String, error: Error) {
    // true makes the retry resend the whole-series delete.
    handleDeleteError(uid, error, true)
  }

  override fun onEditEventSuccess(uid: String) {
    // Reached after a single-occurrence exclusion was saved as an edit.
    EventBus.getDefault().post(CalendarEventUpdatedEvent(event))
    AppMail.db.calendarEventModelDao().update(event.toModel(AccountManager.currentEmail))
    closeScreen()
  }

  override fun onEditEventError(uid: String, error: Error) {
    // Edit failures come from single-occurrence deletion, so false offers to resend that request.
    handleDeleteError(uid, error, false)
  }
  //endregion

  //region Private Methods
  private fun deleteWholeSeries(uid: String) {
    weakView.get()?.apply {
      showLoading(getString(R.string.calendar_deleting))
    }
    // The result arrives in onDeleteEvent or onDeleteEventError; the request is enqueued even when
    // the view is gone.
    CalendarDeleteEventRequest(uid, calendar, this@EventDetailPresenter).enqueue()
    trackEvent("calendario_apagar_evento")
  }

  private fun deleteSingleOccurrence(uid: String) {
    weakView.get()?.apply {
      showLoading(getString(R.string.calendar_deleting))
    }
    // Precondition: referenceDate must be set, or the !! throws; if the rule or its list is null,
    // no date is added.
    eventData.rule?.excludedDates?.add(referenceDate!!)
    // The whole event, exclusion included, is mapped with the calendar's timezone, so this is an
    // edit rather than a delete.
    val request = CalendarData.Mapper.toRequest(eventData, calendar, config.timezone)
    CalendarEditEventRequest(request, this@EventDetailPresenter, uid).enqueue()
    trackEvent("calendario_apagar_ocorrencia")
  }

  // Logs the failure and offers to send the same request again
  private fun handleDeleteError(uid: String, error: Error, byWholeSeries: Boolean) {
    // When the activity is gone, nothing is logged and no retry is offered.
    weakView.get()?.apply {
      hideLoadingDialog()
      AppLogger.error("onCreateEventError", "Error to delete event", Throwable(error.message))
      // Retrying reruns the same delete method, which shows loading again and enqueues a fresh
      // request.
      showAlertDialog(R.string.erro, R.string.calendar_delete_error, R.string.cancelar, positiveText = R.string.tentar_novamente, positiveAction = {
        if (byWholeSeries)
          deleteWholeSeries(uid)
        else
          deleteSingleOccurrence(uid)
      })
    }
  }

  /**
   * Called only after a successful request; hides the loading dialog the delete path showed before
   * finishing.
   */
  private fun closeScreen() {
    weakView.get()?.apply {
      hideLoadingDialog()
      finish()
    }
  }

  /**
   * Uses the activity's screen value, so events are dropped once the weak view is cleared.
   */
  private fun trackEvent(eventName: String, userActionType: UserActionType = UserActionType.ACAO_USUARIO) {
    weakView.get()?.apply {
      AppMail.metrics.trackEvent(screen, eventName, userActionType)
    }
  }

  override fun openEditScreen(view: EventDetailActivity) {
    val intent = Intent(view, CalendarAddEventActivity::class.java)
    // The calendar, config and original event go under these keys; the date is added only when
    // set, so the edit screen sees it as optional.
    intent.putExtra("create_calendar_event_param_calendar", calendar)
    intent.putExtra("create_calendar_event_param_config", config)
    intent.putExtra("detail_calendar_event_param_event", event)
    if (referenceDate != null) intent.putExtra("create_calendar_event_param_date_ref", referenceDate)
    // Tracked through the weak view, not the view passed in, before the edit screen starts.
    trackEvent("calendario_editar_evento")
    view.startActivity(intent)
  }
  //endregion
}
