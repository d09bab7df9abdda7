/*
 * Sends an edited calendar event, identified by uid, to the calendar service and reports the
 * outcome to an optional listener. The constructor registers a JSON callback whose adapter is
 * built for CreateOrEditEventResponse. doRequest supplies the Call, and the outcome arrives either
 * in success with the parsed response or in error. Unlike the other calendar request listeners,
 * both Listener methods here have no default body, so every implementer must supply both.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class CalendarEditEventRequest(
    private val createEventData: CalendarData.CreateOrEditEvent,
    listener: Listener? = null,
    private val uid: String
) :
    UORetrofitBaseRequest<JsonElement, CalendarData.CreateOrEditEventResponse>(listener ?: SERVICE_NAME) {

    private val service = httpProvider.create(CalendarService::class.java)
    /**
     * The listener is held weakly, so one that has already been garbage collected is skipped
     * without notice and is not kept alive by a pending request.
     */
    private val weakListener = WeakReference(listener)

    interface Listener {
        fun onEditEventError(uid: String, error: Error)
        fun onEditEventSuccess(uid: String)
    }

    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter by lazy { DefaultAdapter(CalendarData.CreateOrEditEventResponse::class.java) }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.editEvent(uid, createEventData)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onEditEventError(uid, error)
        }
    }

    override fun success(result: CalendarData.CreateOrEditEventResponse) {
        executeOnMainThread {
            // This reports the uid from the server reply, whereas the error callback reports the
            // uid passed to the constructor.
            weakListener.get()?.onEditEventSuccess(result.uid)
        }
    }
}
