/*
 * Fetches user info for one email over Retrofit, picking a cookie-authenticated v3 call when login
 * cookies exist and a plain call otherwise. The SimpleJsonCallbackListener registered in init
 * converts the JSON body into UserData.UserInfo through the shared adapter and then hands it to
 * success or error. On success, the raw result is written to the disk cache before it is mapped
 * and delivered to the listener on the main thread. A no-connection error replays the cached copy
 * through success instead of reporting the error. This class keeps only a weak reference to the
 * listener for callbacks, so a collected listener simply gets nothing.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.UserInfoAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import cache.CacheKey
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import app.login.AccountManager
import com.google.gson.JsonElement
import okhttp3.OkHttpClient

class UOUserInfoRequest(override val email: String, listener: Listener) :
    UORetrofitBaseRequest<JsonElement, UserData.UserInfo>(listener) {

    private val userService: UserService = httpProvider.create(UserService::class.java)
    private val weakListener: WeakReference<Listener> = WeakReference(listener)
    private val cacheKey: String = CacheKey.USER_INFO.buildKey(email)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        // sess, dna and userAgent come from the cookies object and are used only when
        // getLoginCookies returns non-null; otherwise the call falls back to userInfo with the
        // email alone.
        return AccountManager.getLoginCookies(email)?.run {
            userService.userInfoV3(email, sess, dna, userAgent)
        } ?: run {
            userService.userInfo((email))
        }
    }

    override fun success(result: UserData.UserInfo) {
        // The unmapped response is stored so that error() can read it back offline under the same
        // key.
        AppMail.cacheDisk.putAsync(cacheKey, result)
        val userInfo = UserData.Mapper.fromUserInfoResponse(result)
        executeOnMainThread { weakListener.get()?.onUserInfoSuccess(userInfo) }
    }

    override fun error(error: Error) {
        super.error(error)
        if (error.isWithoutConnectionError) {
            // The cache is consulted only for a no-connection error. A hit goes through success,
            // which rewrites the same entry and notifies the listener, and the early return keeps
            // onUserInfoError from also firing, although super.error has already run.
            AppMail.cacheDisk.get(cacheKey, UserData.UserInfo::class.java)?.run {
                success(this)
                return
            }
        }

        executeOnMainThread { weakListener.get()?.onUserInfoError(error) }
    }

    override val clientBuilder: OkHttpClient.Builder
        get() = super.clientBuilder
        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
        .callTimeout(TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT, TimeUnit.SECONDS)

    interface Listener {
        fun onUserInfoSuccess(userInfoResponse: UserInfo)
        fun onUserInfoError(error: Error)
    }

    companion object {
        val adapter: UserInfoAdapter = UserInfoAdapter()
        const val SERVICE_NAME = "user_info"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        const val TIMEOUT: Long = 10 //seconds
    }
}
