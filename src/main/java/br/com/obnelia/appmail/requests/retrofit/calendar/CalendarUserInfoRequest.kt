/*
 * Requests calendar user info from the calendar service without any parameters and passes it,
 * mapped to a CalendarUserInfo, to an optional listener. A JSON callback registered at
 * construction is given an adapter built for CalendarData.UserInfo. doRequest supplies the Call,
 * and the outcome arrives in success or error.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class CalendarUserInfoRequest(listener: Listener? = null) :
    UORetrofitBaseRequest<JsonElement, CalendarData.UserInfo>(listener ?: SERVICE_NAME) {

    private val service = httpProvider.create(CalendarService::class.java)
    private val weakListener = WeakReference(listener)

    interface Listener {
        fun onUserInfoError(error: Error) {}
        // Empty default bodies let a listener implement only the callback it needs.
        fun onUserInfoSuccess(calendarUserInfo: CalendarUserInfo) {}
    }

    companion object {
        const val SERVICE_NAME = "calendar_user_ifo"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter by lazy { DefaultAdapter(CalendarData.UserInfo::class.java) }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.userInfo()
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onUserInfoError(error)
        }
    }

    override fun success(result: CalendarData.UserInfo) {
        // Mapping finishes before executeOnMainThread is called, so the listener receives a
        // completed CalendarUserInfo.
        CalendarData.Mapper.fromResponse(result).let {
            executeOnMainThread {
                weakListener.get()?.onUserInfoSuccess(it)
            }
        }
    }
}
