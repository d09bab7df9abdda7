/*
 * Fetches calendar configuration from the calendar service and turns the raw JSON into
 * CalendarData.Config through a shared DefaultAdapter. It then maps that to a CalendarConfig model
 * and reports success or error to an optional listener on the main thread. The listener is held
 * weakly, so once it is collected the callbacks do nothing. When no listener is given, the base
 * request receives SERVICE_NAME in its place.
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
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class CalendarConfigRequest(listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, CalendarData.Config>(
    listener ?: SERVICE_NAME
) {

    private val service = httpProvider.create(CalendarService::class.java)
    /**
     * A WeakReference does not keep the listener alive, so get() may return null by the time a
     * reply arrives.
     */
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.config()
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onCalendarConfigError(error) }
    }

    override fun success(result: CalendarData.Config) {

        // Converts the response data into the model type before switching threads, so the listener
        // receives only the mapped CalendarConfig.
        val config = CalendarData.Mapper.fromResponse(result)

        executeOnMainThread {
            weakListener.get()?.onCalendarConfigSuccess(
                config
            )
        }
    }

    interface Listener {
        /**
         * Default empty bodies let a listener override only the callback it needs.
         */
        fun onCalendarConfigSuccess(calendarConfig: CalendarConfig) {
        }

        fun onCalendarConfigError(error: Error) {
        }
    }

    companion object {
        const val SERVICE_NAME = "calendar_config"
        const val SERVICE_PATTERN = "[calendar_config]"
        /**
         * Lazy and in the companion object, so every instance of this request shares one adapter,
         * created on first use.
         */
        val adapter by lazy {
            DefaultAdapter(CalendarData.Config::class.java)
        }
    }
}
