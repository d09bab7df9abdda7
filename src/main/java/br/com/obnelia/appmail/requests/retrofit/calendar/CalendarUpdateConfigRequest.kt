/*
 * Sends a calendar configuration to the calendar service and returns the configuration from the
 * reply, mapped to a CalendarConfig, to an optional listener. The constructor registers a JSON
 * callback whose adapter is built for CalendarData.Config, the same type that is sent. doRequest
 * supplies the Call, and the outcome arrives in success or error.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class CalendarUpdateConfigRequest(
    private val config: CalendarData.Config,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, CalendarData.Config>(listener ?: SERVICE_NAME) {

    private val service = httpProvider.create(CalendarService::class.java)
    /**
     * Held weakly, so if the listener has been collected, results are dropped without notice.
     */
    private val weakListener = WeakReference(listener)

    interface Listener {
        fun onCalendarUpdateConfigError(error: Error) {}
        fun onCalendarUpdateConfigSuccess(calendarConfig: CalendarConfig) {}
    }

    companion object {
        const val SERVICE_NAME = "calendar_config"
        /**
         * Evaluates to "[calendar_config]".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter by lazy { DefaultAdapter(CalendarData.Config::class.java) }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.config(config)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onCalendarUpdateConfigError(error)
        }
    }

    override fun success(result: CalendarData.Config) {
        // The mapping runs on whatever thread calls success; only the listener call is passed to
        // executeOnMainThread.
        CalendarData.Mapper.fromResponse(result).let {
            executeOnMainThread {
                weakListener.get()?.onCalendarUpdateConfigSuccess(it)
            }
        }
    }
}
