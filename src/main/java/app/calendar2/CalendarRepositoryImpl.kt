/*
 * Serves the calendar configuration and user info as Observables, backed by an in-memory cache,
 * per-account storage in AccountManager and network requests. A config read prefers the stored
 * copy: it emits that copy at once and starts a background refresh. A successful refresh saves the
 * result while keeping the stored alarm fields, updates the cache and posts
 * CalendarConfigChangedEvent on the default EventBus. User info is fetched once and then served
 * from memory. Neither Observable ever calls onComplete.
 */
package app.calendar2

import app.login.AccountManager
import app.mail.holder.CalendarConfigChangedEvent
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarConfigRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarUserInfoRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.greenrobot.eventbus.EventBus

class CalendarRepositoryImpl : CalendarRepository {

    /**
     * Set only by the first successful request and never cleared here, even if the current account
     * changes.
     */
    private var userInfo: CalendarUserInfo? = null
    /**
     * Holds the last value passed to setConfig, including null.
     */
    private var config: CalendarConfig? = null

    private fun readStoredConfig(): CalendarConfig? {
        return AccountManager.getCalendarConfig(AccountManager.currentEmail)
    }

    /**
     * With preserveAlarm, alarmEnabled and alarmTime are copied from storage into the incoming
     * config, so a server refresh keeps the local alarm choices. A null config is not saved, but
     * it still clears the cache.
     */
    override fun setConfig(config: CalendarConfig?, preserveAlarm: Boolean) {
        if (preserveAlarm) {
            readStoredConfig()?.let {
                config?.alarmEnabled = it.alarmEnabled
                config?.alarmTime = it.alarmTime
            }
        }

        config?.let { saveConfig(it) }
        this.config = config
    }

    override fun getCachedConfig(): CalendarConfig? = config

    override fun config(): Observable<CalendarConfig> {
        return Observable.create<CalendarConfig> {
            val storedConfig = readStoredConfig()
            val cachedConfig = getCachedConfig()
            if (storedConfig != null) {
                // Saves the stored config again and caches it, with preserveAlarm false.
                setConfig(storedConfig)
                it.onNext(storedConfig)
                // refresh the stored config in the background
                buildConfigRequest(null).enqueue()
            } else {
                when {
                    // With nothing stored, the cache is used if present. Otherwise the server
                    // result is emitted, and only this path can end in onError.
                    cachedConfig != null -> it.onNext(getCachedConfig()!!)
                    else -> buildConfigRequest(it).enqueue()
                }
            }
        }
    }

    private fun buildConfigRequest(emitter: ObservableEmitter<CalendarConfig>?): CalendarConfigRequest {
        return CalendarConfigRequest(object : CalendarConfigRequest.Listener {
            override fun onCalendarConfigError(error: br.com.obnelia.appmail.model.error.Error) {
                // The error is passed on as a kotlin Error carrying only the message text.
                if (emitter != null && !emitter.isDisposed) {
                    emitter.onError(Error(error.message))
                }
            }

            override fun onCalendarConfigSuccess(calendarConfig: CalendarConfig) {
                // Storage and cache are updated before the event is posted and before the value is
                // emitted.
                setConfig(calendarConfig, preserveAlarm = true)
                EventBus.getDefault().post(CalendarConfigChangedEvent(calendarConfig))
                emitter?.onNext(calendarConfig)
            }
        })
    }

    fun saveConfig(config: CalendarConfig) {
        AccountManager.saveCalendarConfig(AccountManager.currentEmail, config)
    }

    override fun userInfo(): Observable<CalendarUserInfo> {
        return Observable.create<CalendarUserInfo> {
            // Each subscriber that arrives before the first response starts its own request.
            if (userInfo == null) {
                buildUserInfoRequest(it).enqueue()
            } else {
                it.onNext(userInfo!!)
            }
        }
    }

    private fun buildUserInfoRequest(emitter: ObservableEmitter<CalendarUserInfo>) : CalendarUserInfoRequest {
        return CalendarUserInfoRequest(object : CalendarUserInfoRequest.Listener {
            override fun onUserInfoError(error: br.com.obnelia.appmail.model.error.Error) {
                if (!emitter.isDisposed) {
                    emitter.onError(Error(error.message))
                }
            }

            override fun onUserInfoSuccess(calendarUserInfo: CalendarUserInfo) {
                userInfo = calendarUserInfo
                emitter.onNext(calendarUserInfo)
            }
        })
    }
}
