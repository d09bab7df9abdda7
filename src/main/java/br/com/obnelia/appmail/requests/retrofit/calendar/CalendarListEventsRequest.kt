/*
 * Fetches the events of one calendar in the configured timezone, replaces the current account's
 * cached events with them, and passes the mapped events to an optional listener. A JSON callback
 * registered at construction is given an adapter built for ListEventsResponse. doRequest supplies
 * the Call, and the outcome arrives in success or error. Both listener methods have empty
 * defaults, so a caller can override only the one it needs.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class CalendarListEventsRequest(
    private val config: CalendarConfig,
    private val calendar: String,
    listener: Listener? = null
) :
    UORetrofitBaseRequest<JsonElement, CalendarData.ListEventsResponse>(listener ?: SERVICE_NAME) {

    private val service = httpProvider.create(CalendarService::class.java)
    private val weakListener = WeakReference(listener)

    interface Listener {
        fun onListError(error: Error) {}
        fun onListSuccess(events: List<CalendarEvent>) {}
    }

    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Created once, on first access, and shared by every instance of this request.
         */
        val adapter by lazy { DefaultAdapter(CalendarData.ListEventsResponse::class.java) }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.listEvents(calendar, config.timezone)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onListError(error)
        }
    }

    override fun success(result: CalendarData.ListEventsResponse) {
        with(AppMail.db.calendarEventModelDao()) {
            // Replace the cached events of the current account with the fetched ones
            val owner = AccountManager.currentEmail
            // Clearing before adding means events that are no longer returned do not linger in the
            // cache. With an empty response, the cache ends up empty and the listener receives an
            // empty list.
            clear(owner)

            val events = result.events.map {
                CalendarData.Mapper.fromResponse(it).also { event ->
                    add(event.toModel(owner))
                }
            }

            executeOnMainThread {
                // The listener receives the mapped CalendarEvent objects, not the models written
                // to the database.
                weakListener.get()?.onListSuccess(events)
            }
        }
    }
}
