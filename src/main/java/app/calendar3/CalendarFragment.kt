/*
 * Runs the calendar screen. It loads the user's info and calendar config, requests that calendar's
 * events, and passes the results to an activity-scoped CalendarViewModel whose LiveData drive the
 * title, the date picker, the collapsible nav panel and the child view-mode fragments that
 * ViewModeNavigator swaps. Everything starts in onViewCreated, which must assign the lateinit view
 * models, navigator and binding before any observer, click or menu path touches them. Event lists
 * come back through the CalendarListEventsRequest.Listener callbacks, and EventBus posts, received
 * between onAttach and onDetach, push date, event and config changes from other screens. The
 * loading and error layouts double as shared state: while loading is visible, event creation is
 * ignored.
 */
package app.calendar3

import analytics.ScreenName
import analytics.UserActionType
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.Toast
import app.ui.animation.NavHeightAnimator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.features.calendar.config.CalendarConfigActivity
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.features.calendar.detail.CalendarDetailEventActivity
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarListEventsRequest
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import app.binding.CalendarManagerViewBinding
import app.mail.holder.CalendarConfigChangedEvent
import app.mail.holder.CalendarDateEvent
import app.mail.holder.CalendarEventUpdatedEvent
import app.mail.holder.CalendarViewEvent
import java.io.Serializable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import app.logging.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import search.SearchHintStyler
import app.calendar2.CalendarRepository
import app.calendar2.ViewModeStore
import app.util.calendarOf
import calendar2.ViewMode
import viewmodel.CalendarViewModel
import viewmodel.SharedStateViewModel

class CalendarFragment : CalendarBaseFragment(),
    CalendarListEventsRequest.Listener,
    ViewModeNavigator.NavigatorListener {

    /**
     * Assigned in onViewCreated by binding the view that onCreateView inflated; reading it before
     * then throws.
     */
    lateinit var binding: CalendarManagerViewBinding

    private lateinit var calendarViewModel : CalendarViewModel
    private lateinit var weekNavigatorViewModel: SharedStateViewModel
    private lateinit var viewModeNavigator: ViewModeNavigator

    /**
     * configStore supplies the cached config for the settings screen and the "today" reset, while
     * settingsStore supplies the Rx sources that loadCalendarData zips.
     */
    private val configStore: CalendarRepository by inject()
    private val viewModeStore: ViewModeStore by inject()
    private val settingsStore: CalendarRepository by inject()

    /**
     * Holds the load subscription and is cleared in onDestroy, which cancels a load still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Attached to calendarNav in bindCalendarNavigation; its isExpanded flag is compared with the
     * view model's expanded flag so that it is toggled only on a real change.
     */
    private val navTransition = NavHeightAnimator()

    /**
     * Stays null until setupSearchView runs, and createOptionsMenu links the search menu item only
     * when it is set.
     */
    private var searchView: MaterialSearchView? = null

    private fun setCalendarVisible(visible: Boolean) {
        // Passing true shows the error layout and false hides it; load failures call it with true,
        // and the start of a load calls it with false.
        binding.errorLayout.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    private fun setLoadingState(loading: Boolean) {
        binding.loadingLayout.visibility = when (loading) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Sets the button's icon by numeric resource id and sends taps to onCreateEventClick.
     */
    fun setupFab(view: FloatingActionButton) {
        view.setImageResource(2131230924)
        view.setOnClickListener(::onCreateEventClick)
    }

    private fun onCreateEventClick(view: View) {
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            return
        }
        // The calendar context exists only after a successful user-config load; without it there
        // is no calendar id or config to hand the create screen, so a toast is shown instead.
        val state = calendarViewModel.calendarContext().value
        if (state != null) {
            // selectedDate may be null, which makes openCreateEvent record the button source and
            // send no date.
            openCreateEvent(calendarViewModel.selectedDate.value)
        } else {
            Toast.makeText(context, R.string.calendar_error_create_without_context, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onRetryClick(view: View) {
        loadCalendarData()
    }

    private fun openCreateEvent(date: Date?) {
        // A null date means the tap came from the floating button, and a non-null date means it
        // came from the event list, so each path is tracked under its own action.
        val source = if (date == null) {
            "calendario_criar_evento_botao"
        } else {
            "calendario_criar_evento_lista"
        }
        AppMail.metrics.trackEvent(
            screen = analyticsScreen,
            action = source,
            category = UserActionType.ACAO_USUARIO
        )
        val calendarId = calendarViewModel.calendarContext().value?.calendarId()
        val config = calendarViewModel.calendarContext().value?.config()
        val intent = Intent(context, CalendarAddEventActivity::class.java)
            .putExtra("create_calendar_event_param_calendar", calendarId)
            .putExtra("create_calendar_event_param_config", config)
        // The date extra is added only when present, so the create screen receives a date
        // reference only from list taps.
        if (date != null) {
            intent.putExtra("create_calendar_event_param_date_ref", date)
        }
        startActivity(intent)
    }

    private fun openEventDetailView(date: Date?, event: CalendarEvent?) {
        // A detached fragment has no context to build the Intent with, so nothing is opened or
        // tracked.
        if (context == null) {
            return
        }
        val calendarId = calendarViewModel.calendarContext().value?.calendarId()
        val config = calendarViewModel.calendarContext().value?.config()
        val intent = Intent(context, CalendarDetailEventActivity::class.java)
            .putExtra("create_calendar_event_param_calendar", calendarId)
            .putExtra("create_calendar_event_param_config", config)
            .putExtra("detail_calendar_event_param_event", event as Serializable)
        if (date != null) {
            intent.putExtra("create_calendar_event_param_date_ref", date)
        }
        AppMail.metrics.trackEvent(
            screen = analyticsScreen,
            action = "calendario_abrir_evento",
            category = UserActionType.ACAO_USUARIO)
        startActivity(intent)
    }

    private fun loadCalendarData() {
        val userInfo = settingsStore.userInfo()
        val config = settingsStore.config()
        // Zipping waits for both the user info and the config, then pairs them. Work subscribes on
        // io and results are observed on the main thread. doOnSubscribe sits below subscribeOn, so
        // it runs on the caller's thread, which is the main thread from onViewCreated and the
        // retry button.
        disposables.add(
            userInfo.zipWith(config) { info, config ->
                Pair(info, config)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                setCalendarVisible(false)
                setLoadingState(true)
            }
            .subscribe(
                { result ->
                    calendarViewModel.setUserConfig(result.first, result.second)
                    // The date reference is derived from the loaded config by calendarOf before
                    // the list request goes out.
                    val dateRef = calendarOf(result.second).time
                    calendarViewModel.setDateRef(dateRef)

                    // The loading layout stays visible until this request answers through
                    // onListSuccess or onListError with this fragment as listener.
                    CalendarListEventsRequest(
                        result.second,
                        result.first.defaultCalendar,
                        this
                    ).enqueue()
                },
                {
                    // A failure of either zipped source shows the error layout, whose retry button
                    // calls loadCalendarData again.
                    setCalendarVisible(true)
                    setLoadingState(false)
                }
            )
        )
    }

    /**
     * Setups the machinery for changing dates on the calendar view and updating the
     * navigation calendar
     */
    private fun bindCalendarNavigation() {
        binding.calendarView.setOnDateChangeListener(::onCalendarDateChanged)

        // toggle flips the state, so it is called only when the animator's state differs from the
        // requested one; an equal value would otherwise collapse an open panel.
        calendarViewModel.calendarNavExpanded().observe(viewLifecycleOwner, Observer {
            if (navTransition.isExpanded != it) {
                navTransition.toggle()
            }
        })
        // LiveData delivers values only once the view lifecycle starts, after onViewCreated
        // returns, so the panel is attached before the first toggle.
        navTransition.attach(binding.calendarNav)

        calendarViewModel.calendarDate().observe(viewLifecycleOwner, Observer { date ->
            binding.calendarView.date = date.time
        })
    }

    private fun onCalendarDateChanged(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        // calendarOf() supplies the other fields, and only year, zero-based month and day come
        // from the picker, so picking 2024, 0, 15 selects 15 January 2024.
        val calendar = calendarOf()
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.YEAR, year)
        calendarViewModel.selectDate(calendar.time)
    }

    private fun observeDateNavigation() {
        calendarViewModel
            .eventRequest()
            .observe(
                viewLifecycleOwner,
                {
                    // Null marks a consumed request, including the null written just below, which
                    // triggers this observer again.
                    if (it == null) {
                        return@observe
                    }
                    // The request is cleared before acting, so a redelivery to a recreated view
                    // does not open the same screen twice.
                    calendarViewModel.eventRequest().value = null
                    // A request carrying an event opens its details, and one without an event
                    // opens creation at the request's date.
                    if (it.event() != null) {
                        openEventDetailView(it.date(), it.event())
                    } else {
                        openCreateEvent(it.date())
                    }
                }
            )
    }

    fun hasMultipleCalendars(): Boolean {
        // A missing count is treated as 0, so this is true only for two or more calendars.
        val count = calendarViewModel.calendarCount.value ?: 0
        return count > 1
    }

    private fun setActionBarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = ""
    }

    override fun refreshContent() {
        // Invalidating the menu makes onPrepareOptionsMenu run again and recompute the nav
        // action's visibility.
        activity?.invalidateOptionsMenu()
    }

    private fun setViewMode(newMode: ViewMode) {
        AppLogger.debug("searchView", "Setting calendar view mode to: ${newMode.name}")
        // The navigator's stack is reset to the single new mode, and the view then scrolls to the
        // visible date so the new mode opens where the old one was.
        viewModeNavigator.reset(newMode, childFragmentManager)
        calendarViewModel.visibleDate().value?.let {
            calendarViewModel.scrollToDate(it, false)
        }
    }

    override fun setLoading(loading: Boolean) {
        AppLogger.debug("onViewCreated", "calling loading on calendar view mode navigator")
        setLoadingState(loading)
    }

    fun popViewMode() {
        viewModeNavigator.pop(childFragmentManager)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration is paired with the unregister in onDetach, and the @Subscribe handlers run
        // on the main thread.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Only the root is returned here, and onViewCreated binds it again to fill the binding
        // field.
        return CalendarManagerViewBinding.inflate(inflater, container, false).root
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the pending subscriptions and leaves the container reusable.
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    fun setupSearchView(searchView: MaterialSearchView) {
        this.searchView = searchView
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The query is trimmed, so whitespace-only text clears the filter, while submit is
                // consumed and does nothing.
                calendarViewModel.setSearchQuery(newText.trim())
                return true
            }
        })
        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                AppMail.metrics.trackEvent(
                    screen = ScreenName.CALENDARIO_AGENDA,
                    action = "calendario_buscar_eventos"
                )
                // Opening search collapses the nav and pushes the schedule mode on top of the
                // current mode, then scrolls to the calendar date. Closing search pops that mode
                // and clears the query, so each show is matched by one pop.
                calendarViewModel.setCalendarNavExpanded(false)
                viewModeNavigator.push(ViewMode.SCHEDULE, childFragmentManager)
                calendarViewModel.calendarDate().value?.let {
                    calendarViewModel.scrollToDate(it, false)
                }
            }

            override fun onSearchViewClosed() {
                viewModeNavigator.pop(childFragmentManager)
                calendarViewModel.setSearchQuery("")
            }
        })
        val context = searchView.context
        val styler = SearchHintStyler(context)
        styler.style(searchView, context.getString(R.string.calendar_search_events))
    }


    val analyticsScreen: ScreenName
        get() = when (calendarViewModel.viewMode().value) {
            ViewMode.DAY_VIEW -> ScreenName.CALENDARIO_VISAO_DIARIA
            ViewMode.WEEK_VIEW -> ScreenName.CALENDARIO_SEMANA
            ViewMode.MONTH_VIEW -> ScreenName.CALENDARIO_MES
            else -> ScreenName.CALENDARIO_AGENDA
        }

    /**
     * Opens CalendarConfigActivity when a cached config is available
     */
    fun openCalendarConfig() {
        // Without a cached config the tap does nothing.
        configStore.getCachedConfig()?.let {
            val intent = Intent(context, CalendarConfigActivity::class.java)
                    .putExtra("calendar_config_param", it)
            startActivity(intent)
        }
    }

    override fun onListError(error: Error) {
        // A list error shows the error layout and hides the loading layout.
        setCalendarVisible(true)
        setLoadingState(false)
    }

    override fun onListSuccess(events: List<CalendarEvent>) {
        // A stale create or detail request is dropped before the event list is replaced.
        calendarViewModel.eventRequest().value = null
        // The current mode wins, and the stored mode is used only before any mode is set.
        // applyViewMode then feeds the viewMode observer that resets the navigator.
        val viewMode = calendarViewModel.viewMode().value ?: viewModeStore.get()
        calendarViewModel.applyViewMode(viewMode)
        setLoadingState(false)
        calendarViewModel.setEvents(events)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: CalendarDateEvent) {
        calendarViewModel.handleDateEvent(event.event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models are scoped to the activity, so their state survives this fragment's
        // view and is shared with other fragments of the same activity.
        calendarViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        weekNavigatorViewModel = ViewModelProvider(requireActivity()).get(SharedStateViewModel::class.java)

        weekNavigatorViewModel.setAccentColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
        setActionBarTitle(getString(R.string.calendar_title))
        calendarViewModel.title().observe(viewLifecycleOwner, Observer {
            setActionBarTitle(it)
        })
        // Events and query are reset so that the activity-scoped model shows nothing from an
        // earlier view until the new load finishes.
        calendarViewModel.setEvents(listOf())
        calendarViewModel.setSearchQuery("")

        // Must be created before the viewMode observer below can call setViewMode; the fragment
        // listens for the navigator's loading calls.
        viewModeNavigator = ViewModeNavigator(
            R.id.calendar_fragment,
            calendarViewModel,
            this@CalendarFragment)

        binding = CalendarManagerViewBinding.bind(view)
        binding.errorCell.retryButton.setOnClickListener { onRetryClick(it) }

        // Both helpers read binding, so they run after bind, and the load comes last because its
        // start toggles the layouts.
        observeDateNavigation()
        bindCalendarNavigation()
        loadCalendarData()
        weekNavigatorViewModel.setVisible(true)

        // QUANDO UM NOVO MODO DE VISUALIZACAO DO CALENDARIO EH SELECIONADO
        calendarViewModel.viewMode().observe(viewLifecycleOwner, Observer { viewMode ->
            setViewMode(viewMode)
        })

        calendarViewModel.viewModeAction().observe(viewLifecycleOwner, Observer {
            // Actions without a date reference are ignored; otherwise the view zooms into that day
            // by scrolling, collapsing the nav, pushing the day view and setting the reference.
            // The action is then cleared so it does not run again.
            if(it.dateRef() == null) return@Observer
            AppLogger.debug("onViewCreated", "zoom to dateRef=" + it.dateRef())
            calendarViewModel.scrollToDate(it.dateRef()!!, false)
            calendarViewModel.setCalendarNavExpanded(false)
            viewModeNavigator.push(ViewMode.DAY_VIEW, childFragmentManager)
            calendarViewModel.setDateRef(it.dateRef()!!)
            calendarViewModel.clearViewModeAction()
        })
    }

    override fun createOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.calendar, menu)
        // The menu may be null, and the search view is linked only if setupSearchView ran earlier.
        val item = menu?.findItem(R.id.action_search)
        searchView?.setMenuItem(item)
    }

    override fun onMenuItemClicked(item: MenuItem) {
        when (item.itemId) {
            android.R.id.home -> {
                // With only one calendar, home does not pop the view mode.
                if (hasMultipleCalendars()) {
                    viewModeNavigator.pop(childFragmentManager)
                }
            }
            R.id.action_open_calendar -> {
                navTransition.toggle()
                // The week navigator is shown only while the nav panel is collapsed, so the two
                // never show together.
                weekNavigatorViewModel.setVisible(!navTransition.isExpanded)
            }
            R.id.action_scroll_today -> {
                AppMail.metrics.trackEvent(
                    screen = analyticsScreen,
                    action = "calendario_agenda_hoje",
                    category = UserActionType.ACAO_USUARIO
                )
                // reset date reference to today date
                val today = calendarOf().apply {
                    set(Calendar.HOUR, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.AM_PM, Calendar.AM)
                }
                calendarViewModel.selectDate(today.time)

                // The date reference comes from the cached config, as in loadCalendarData.
                val dateRef = calendarOf(configStore.getCachedConfig()).time
                calendarViewModel.setDateRef(dateRef)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Menus without the open-calendar item are left untouched.
        val action = menu.findItem(R.id.action_open_calendar) ?: return
        AppLogger.debug("onPrepareOptionsMenu", "viewMode=${viewModeNavigator.currentViewMode?.name}")
        // Month view hides both the action and the week navigator, and week view hides the action
        // but keeps the navigator. In both, the nav is collapsed because its toggle is gone. Other
        // modes show both and leave the nav as it was.
        when (viewModeNavigator.currentViewMode ?: viewModeStore.get()) {
            ViewMode.MONTH_VIEW -> {
                action.isVisible = false
                calendarViewModel.setCalendarNavExpanded(false)
                weekNavigatorViewModel.setVisible(false)
            }
            ViewMode.WEEK_VIEW -> {
                action.isVisible = false
                calendarViewModel.setCalendarNavExpanded(false)
                weekNavigatorViewModel.setVisible(true)
            }
            else -> {
                action.isVisible = true
                weekNavigatorViewModel.setVisible(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: CalendarEventUpdatedEvent) {
        calendarViewModel.updateEvent(event.event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: CalendarViewEvent) {
        calendarViewModel.showEvent(event.uid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: CalendarConfigChangedEvent) {
        // Without a calendar context the change is dropped. Otherwise the config is updated for
        // the current calendar and the list is requested again, and the answer clears loading
        // through onListSuccess or onListError.
        val state = calendarViewModel.calendarContext().value
        if (state != null) {
            setLoadingState(true)
            val defId = state.calendarId()
            calendarViewModel.updateConfig(defId, event.config)
            CalendarListEventsRequest(
                event.config,
                defId,
                this).enqueue()
        }
    }
}
