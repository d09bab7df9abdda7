/*
 * Sends a create-or-edit event payload to the calendar service and reports the new event's uid, or
 * the error, to an optional listener on the main thread. The raw JSON reply passes through a
 * shared DefaultAdapter into CreateOrEditEventResponse before success runs. The listener is
 * referenced weakly and is skipped once collected.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class CalendarCreateEventRequest(
    private val createEventData: CalendarData.CreateOrEditEvent,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, CalendarData.CreateOrEditEventResponse>(
    listener ?: SERVICE_NAME
) {
    private val service = httpProvider.create(CalendarService::class.java)
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    /**
     * The payload is fixed at construction, so every call here sends the same event data.
     */
    override fun doRequest(): Call<JsonElement> {
        return service.createEvent(createEventData)
    }

    override fun error(error: Error) {
        // The base error handling runs first, then the listener is notified on the main thread.
        super.error(error)
        executeOnMainThread { weakListener.get()?.onCreateEventError(error) }
    }

    override fun success(result: CalendarData.CreateOrEditEventResponse) {

        executeOnMainThread {
            weakListener.get()?.onCreateEvent(
                result.uid
            )
        }
    }

    interface Listener {
        /**
         * Unlike the config listener, both callbacks are abstract, so every implementer must
         * handle both outcomes.
         */
        fun onCreateEvent(uid: String)
        fun onCreateEventError(error: Error)
    }

    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[calendar_events]"
        /**
         * Lazy and shared by all instances through the companion object.
         */
        val adapter by lazy {
            DefaultAdapter(CalendarData.CreateOrEditEventResponse::class.java)
        }
    }
}
