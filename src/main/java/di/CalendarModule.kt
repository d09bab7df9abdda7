/*
 * Declares the calendar's Koin definitions. Repositories, the checker, the schedulers and the
 * time-zone map are shared singles, while presenters and factories are rebuilt for each injection.
 * Constructor arguments come from get(), resolved by type from all modules Koin was started with,
 * so a missing binding fails when that definition is first resolved.
 */
package di

import android.app.AlarmManager
import android.os.Handler
import android.os.Looper
import app.calendar.CalendarAgendaPresenter
import app.calendar.CalendarBinder
import app.calendar.detail.EventDetailContract
import app.calendar.detail.EventDetailPresenter
import app.calendar.local.CalendarLocalContract
import app.calendar2.AlarmScheduler
import app.calendar2.CalendarRepository
import app.calendar2.CalendarRepositoryImpl
import app.calendar2.ViewModeRepository
import app.calendar2.ViewModeStore
import app.checklist2.ItemActionListener
import app.scheduler2.CalendarScheduler
import app.scheduler2.EventScheduler
import attendees.AttendeesPresenter
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAttendeesPresenter
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalPresenter
import br.com.obnelia.appmail.features.calendar.timezone.TimezonePresenter
import calendar.CalendarItemFactory
import calendar.CalendarItemFactoryImpl
import calendar.event.CalendarEventPresenter
import calendar.event.CalendarEventView
import calendar.settings.CalendarSettingsContract
import calendar.settings.CalendarSettingsPresenter
import calendar2.TimeZoneMap
import calendar3.EventOccurrenceChecker
import calendar3.RecurringEventChecker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The calendar's bindings. The repository is a single: the host fragment reads the config cache
 * that another injection of it fills.
 */
val calendarModule = module {
    single<CalendarRepository> { CalendarRepositoryImpl() }
    single<ViewModeStore> { ViewModeRepository() }
    single<EventOccurrenceChecker> { RecurringEventChecker() }
    single<EventScheduler> { CalendarScheduler(get()) }
    // Each CalendarBinder gets a new Handler on the main looper, separate from the shared Handler
    // single in appModule.
    factory<CalendarBinder> { CalendarAgendaPresenter(get(), Handler(Looper.getMainLooper())) }
    factory<CalendarEventView> { CalendarEventPresenter() }
    factory<EventDetailContract> { EventDetailPresenter() }
    factory<CalendarLocalContract> { CalendarAddLocalPresenter() }
    factory<AttendeesPresenter> { CalendarAttendeesPresenter() }
    // Loaded on first request and kept, so the zones are read once per Koin start. Its type is
    // whatever TimeZoneMap.loadTimeZones returns.
    single { TimeZoneMap.loadTimeZones(androidContext()) }
    factory<ItemActionListener> { TimezonePresenter(get()) }
    factory<CalendarItemFactory> { CalendarItemFactoryImpl(androidContext(), get()) }
    // Both the context and the AlarmManager service are fixed when this single is first built.
    single { AlarmScheduler(androidContext(), androidContext().getSystemService(AlarmManager::class.java)) }
    factory<CalendarSettingsContract> { CalendarSettingsPresenter(get(), get(), get()) }
}
