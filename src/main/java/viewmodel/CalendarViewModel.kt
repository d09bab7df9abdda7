package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import factory.CalendarViewState
import calendar2.ViewMode
import renderer.CalendarItemRenderer
import java.util.Date

/**
 * Activity-scoped state of the calendar tab: the loaded events and the calendar context, the
 * selected and visible dates, the view mode and its navigator depth, and the render state the
 * day, week and month grids draw from.
 */
class CalendarViewModel : ViewModel() {

    /** Calendar id and config of the signed-in user. */
    class CalendarContext(private val calendarId: String, private val config: CalendarConfig) {
        fun calendarId() = calendarId
        fun config() = config
    }

    /** Request to open an event (detail) or, without one, to create an event on date. */
    class EventRequest(private val event: CalendarEvent?, private val date: Date?) {
        fun event() = event
        fun date() = date
    }

    /** Request to zoom into the day of dateRef. */
    class ViewModeAction(private val dateRef: Date?) {
        fun dateRef() = dateRef
    }

    class MoreClickState(val expanded: Boolean)

    // Data

    val events = MutableLiveData<List<CalendarEvent>>(emptyList())
    val filter = MutableLiveData("")
    val selectedDate = MutableLiveData<Date?>()
    val dateReference = MutableLiveData<Date>()
    val hourReference = MutableLiveData<Date>()
    val calendarCount: LiveData<Int?> = MutableLiveData()

    private val title = MutableLiveData<String>()
    private val calendarContext = MutableLiveData<CalendarContext?>()
    private val eventRequest = MutableLiveData<EventRequest?>()
    private val calendarNavExpanded = MutableLiveData(false)
    private val calendarDate = MutableLiveData<Date>()
    private val visibleDate = MutableLiveData<Date?>()
    private val viewMode = MutableLiveData<ViewMode>()
    private val viewModeAction = MutableLiveData<ViewModeAction>()
    /** The day the day, week and month pagers open at; it follows the day they show. */
    var dateRef: Date? = null
        private set

    fun title(): LiveData<String> = title
    fun calendarContext(): LiveData<CalendarContext?> = calendarContext
    fun eventRequest(): MutableLiveData<EventRequest?> = eventRequest
    fun calendarNavExpanded(): LiveData<Boolean> = calendarNavExpanded
    fun calendarDate(): LiveData<Date> = calendarDate
    fun visibleDate(): LiveData<Date?> = visibleDate
    fun viewMode(): LiveData<ViewMode> = viewMode
    fun viewModeAction(): LiveData<ViewModeAction> = viewModeAction

    fun setEvents(list: List<CalendarEvent>) {
        events.value = list
    }

    /** Adds an event just created. */
    fun handleDateEvent(event: CalendarEvent) {
        events.value = events.value.orEmpty() + event
    }

    /** Replaces the event with the same uid (or adds it). */
    fun updateEvent(event: CalendarEvent) {
        val list = events.value.orEmpty()
        events.value = if (list.any { it.uid == event.uid }) {
            list.map { if (it.uid == event.uid) event else it }
        } else {
            list + event
        }
    }

    /** Drops the event whose uid is given (it was deleted). */
    fun showEvent(uid: String) {
        events.value = events.value.orEmpty().filter { it.uid != uid }
    }

    fun setSearchQuery(query: String) {
        filter.value = query
    }

    fun setUserConfig(info: CalendarUserInfo, config: CalendarConfig) {
        calendarContext.value = CalendarContext(info.defaultCalendar, config)
    }

    fun updateConfig(calendarId: String, config: CalendarConfig) {
        calendarContext.value = CalendarContext(calendarId, config)
    }

    fun setBackStackSize(size: Int) {
        (calendarCount as MutableLiveData).value = size
    }

    fun setCalendarNavExpanded(expanded: Boolean) {
        calendarNavExpanded.value = expanded
    }

    fun setExpanded(expanded: Boolean) = setCalendarNavExpanded(expanded)

    fun applyViewMode(mode: ViewMode) {
        viewMode.value = mode
    }

    fun setDateRef(date: Date) {
        dateRef = date
    }

    fun setMonthLabel(label: String) {
        title.value = label
    }

    /**
     * Selects a day from the month strip or "today": the agenda scrolls to it, and the day, week
     * and month views, which observe dateReference, turn to it.
     */
    fun selectDate(date: Date) {
        selectedDate.value = date
        calendarDate.value = date
        dateReference.value = date
    }

    fun scrollToDate(date: Date, animate: Boolean) {
        selectedDate.value = date
    }

    /** The day the visible view shows; with syncNav the month strip follows it. */
    fun setCurrentDate(date: Date, scrollToDate: Boolean) {
        visibleDate.value = date
        if (scrollToDate) calendarDate.value = date
    }

    fun updateSelectedDate(date: Date, scrollToDate: Boolean) = setCurrentDate(date, scrollToDate)

    fun updateSelection(date: Date) = setCurrentDate(date, false)

    fun openEvent(event: CalendarEvent?, date: Date?) {
        eventRequest.value = EventRequest(event, date)
    }

    fun selectEvent(event: CalendarEvent, date: Date) = openEvent(event, date)

    /** Redraws the grids with the same events. */
    fun refreshEvents(date: Date) {
        visibleDate.value = date
        events.value = events.value
    }

    /** Zooms into the day of date (several events or overlapping ones). */
    fun showEventList(date: Date) {
        viewModeAction.value = ViewModeAction(date)
    }

    fun loadDay(date: Date) = showEventList(date)

    fun clearViewModeAction() {
        viewModeAction.value = ViewModeAction(null)
    }

    // Rendering

    val state = MutableLiveData<CalendarViewState>()
    lateinit var renderer: CalendarItemRenderer
        private set
    val eventSelected = MutableLiveData<calendar4.CalendarEvent?>()
    val dayIndex = MutableLiveData<Int?>()
    val moreClickState = MutableLiveData(MoreClickState(false))
    var visibleHour: Int = 0
        private set

    fun prepareItems(renderer: CalendarItemRenderer) {
        this.renderer = renderer
    }

    fun onEventClicked(item: calendar4.CalendarEvent) {
        eventSelected.value = item
    }

    fun selectHour(hour: Int) {
        dayIndex.value = hour
    }

    fun updateHour(hour: Int) = selectHour(hour)

    fun setVisibleHour(hour: Int) {
        visibleHour = hour
    }
}
