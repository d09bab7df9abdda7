/*
 * Deletes one calendar event, named by uid and calendar, through the calendar service. The result
 * type is Unit, so success carries no data from the reply, and EmptyCallbackListener is registered
 * instead of a JSON adapter. Both outcomes reach an optional, weakly held listener on the main
 * thread, each tagged with the uid from construction.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class CalendarDeleteEventRequest(
    private val uid: String,
    private val calendar: String,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    private val service = httpProvider.create(CalendarService::class.java)
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.deleteEvent(uid, calendar)
    }

    override fun error(error: Error) {
        super.error(error)
        // Passing the uid back lets a listener shared by several deletions tell which one failed.
        executeOnMainThread { weakListener.get()?.onDeleteEventError(uid, error) }
    }

    override fun success(result: Unit) {
        executeOnMainThread { weakListener.get()?.onDeleteEvent(uid) }
    }

    interface Listener {
        fun onDeleteEvent(uid: String)
        fun onDeleteEventError(uid: String, error: Error)
    }

    companion object {
        /**
         * Same name as the create-event request, so both fall under one service name when no
         * listener is given.
         */
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[calendar_events]"
    }
}
