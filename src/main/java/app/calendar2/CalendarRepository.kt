/*
 * Contract for reading and updating the calendar configuration and user info. preserveAlarm
 * defaults to false, so by default a new config overwrites the alarm fields.
 */
package app.calendar2

import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import io.reactivex.rxjava3.core.Observable

interface CalendarRepository {

    fun setConfig(config: CalendarConfig?, preserveAlarm: Boolean = false)
    fun getCachedConfig(): CalendarConfig?

    fun config() : Observable<CalendarConfig>

    fun userInfo(): Observable<CalendarUserInfo>
}
