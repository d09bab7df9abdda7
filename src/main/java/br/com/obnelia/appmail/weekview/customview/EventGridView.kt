/*
 * Shows one day's events as absolutely positioned children of a FrameLayout. updateEvents stores
 * an EventLayout and a renderer, then renderEvents wraps each CalendarEvent in a CalendarEvent2
 * and reuses existing child views before creating new ones. The EventLayout computes each
 * wrapper's bounds, and on the main thread the views are positioned by margins, added and bound.
 * showDateHeader places a marker for the current day using the same layout, and relayoutEvents
 * recomputes the bounds of the current wrappers. coordinatorService is lateinit, so updateEvents
 * or showDateHeader must run before a render or relayout.
 */
package br.com.obnelia.appmail.weekview.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import app.time.createConfig
import app.calendar.view.EventLayout
import app.calendar.view.MultiDayEventLayout
import calendar4.CalendarEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import eventview.CalendarEvent2
import renderer.CalendarItemRenderer
import style.GridAttrs
import style.GridStyleable
import style.GridStyles
import util.DateUtils2
import java.lang.ref.WeakReference
import java.util.Date

class EventGridView(
    context: Context,
    attributeSet: AttributeSet,
) : FrameLayout(
    context, attributeSet
) {
    private val gridDrawer = createConfig(context)
    /**
     * Held weakly so the grid does not keep its listener alive.
     */
    private var listenerRef: WeakReference<Listener2>? = null
    private var currentDateView: View? = null
    /**
     * Wrappers from the latest completed build. Their views are the pool that the next render
     * reuses.
     */
    private var eventViews: List<CalendarEvent2> = ArrayList()
    private val showGridLines: Boolean
    private var viewFactory: CalendarItemRenderer? = null
    private val disposables = CompositeDisposable()
    /**
     * Accessing this before showDateHeader or updateEvents assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coordinatorService: EventLayout

    init {
        context.obtainStyledAttributes(
            attributeSet,
            GridStyleable.gridStyleable,
            GridAttrs.defStyleAttr,
            GridStyles.defStyleRes
        ).run {
            // Grid lines default to shown when the attribute is absent.
            showGridLines = getBoolean(GridStyleable.showGridLines, true)
            recycle()
        }
        // ViewGroups skip onDraw by default, and this re-enables it so the grid lines get painted.
        setWillNotDraw(false)
    }

    private fun createDateView(dateRef: Date): MultiDayEventLayout =
        MultiDayEventLayout(context, dateRef)

    private fun layoutEventView(eventView: CalendarEvent2) {
        val eventRect = eventView.getBounds()
        eventView.getView()?.run {
            // FrameLayout has no absolute positioning, so the bounds become the size plus left and
            // top margins.
            val layoutParams = FrameLayout.LayoutParams(
                eventRect.width(),
                eventRect.height()
            ).apply {
                leftMargin = eventRect.left
                topMargin = eventRect.top
            }
            setLayoutParams(layoutParams)
        }
    }

    private fun layoutAllEvents() {
        eventViews.forEach(::layoutEventView)
    }

    private fun renderEvents(
        eventsRef: List<CalendarEvent>,
        factory: CalendarItemRenderer,
    ) {
        // Drops a build that is still pending, so an older result cannot overwrite a newer call.
        disposables.clear()
        val recyclableViews = eventViews.mapNotNull(CalendarEvent2::getView)
        // buildEventViews takes views off this list as it reuses them. Whatever is left is
        // surplus. For example, 5 old views and 3 events leave 2 to remove.
        val canReuseViews: MutableList<View> = recyclableViews.toMutableList()

        fun applyResults(views: List<CalendarEvent2>) {
            canReuseViews.forEach(::removeView)
            eventViews = views
            // The listener hears of the finished layout before the new views are attached.
            listenerRef?.get()?.onGridReady(coordinatorService)
            views.forEach { view ->
                attachEventView(view, factory)
            }
            // Keeps the marker for the current day above the event views.
            currentDateView?.bringToFront()
        }

        fun handleError(throwable: Throwable) {
            Log.e(
                "setEventsOnGrid",
                "error to build grid message={${throwable.message}}",
                throwable,
            )
        }

        val observable = Observable.create<List<CalendarEvent2>> { emitter ->
            buildEventViews(eventsRef, canReuseViews, factory, emitter)
        }

        // Subscription and delivery are both on the main thread, so views are created and added
        // there.
        disposables.add(
            observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::applyResults, ::handleError)
        )
    }

    private fun buildEventViews(
        eventsRef: List<CalendarEvent>,
        canReuseViews: MutableList<View>,
        factory: CalendarItemRenderer,
        e: ObservableEmitter<List<CalendarEvent2>>
    ) {
        val list = mutableListOf<CalendarEvent2>()
        eventsRef.forEach { event ->
            val eventView = CalendarEvent2(event)
            // When the pool is empty this gives null, and a fresh view of the renderer's type is
            // created instead.
            val recycled = canReuseViews.removeFirstOrNull()
            val view = recycled
                ?: run {
                    val type = factory.getViewType(event)
                    factory.createEventView(type, context, this, false)
                }
            eventView.setView(view)
            eventView.getView()?.animation = AlphaAnimation(0F, 1F)
            list.add(eventView)
        }
        // The wrappers get their bounds across the full current width before they are emitted.
        coordinatorService.layout(0, width, list)
        e.onNext(list)
        e.onComplete()

    }

    private fun attachEventView(
        eventView: CalendarEvent2,
        factory: CalendarItemRenderer,
    ) {
        layoutEventView(eventView)
        eventView.getView()?.run {
            // Reused views are already children, and only new ones are added, because adding a
            // view that has a parent throws.
            if (indexOfChild(this) == -1) addView(this)
            factory.bindEventView(eventView.getPosition(), this)
        }
    }

    fun showDateHeader(
        dateRef: Date,
        viewFactory: CalendarItemRenderer,
        coordinatorService: EventLayout = createDateView(dateRef)
    ) {
        // The layout is stored even when the date is not today.
        this.coordinatorService = coordinatorService

        val today = Date()
        val dateRefKey = DateUtils2.getDayKey(dateRef)

        currentDateView?.let(::removeView)
        // Any old marker is removed first, and a new marker is built only when dateRef falls on
        // the same day key as now.
        if (dateRefKey != DateUtils2.getDayKey(today)) return

        currentDateView = viewFactory.createDayView(today, this)
            .apply {
                val layoutParams = FrameLayout.LayoutParams(
                    getLayoutParams().width,
                    getLayoutParams().height
                ).apply {
                    // The top margin comes from the layout's getXPosition for the current time.
                    topMargin = coordinatorService.getXPosition(today).toInt()
                }
                setLayoutParams(layoutParams)
            }
    }

    fun relayoutEvents() {
        // With no events there is nothing to lay out, and the lateinit layout is not touched.
        if (eventViews.size <= 0) return
        coordinatorService.layout(0, width, eventViews)
        layoutAllEvents()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showGridLines) {
            gridDrawer.drawEventGrid(canvas)
        }
    }

    fun clearDisposables() {
        // clear, unlike dispose, lets the same container accept later builds.
        disposables.clear()
    }

    fun setListener(listener: Listener2) {
        listenerRef = WeakReference(listener)
    }

    fun updateEvents(
        events: List<CalendarEvent>,
        dateRef: Date,
        viewFactory: CalendarItemRenderer,
        coordinatorService: EventLayout = createDateView(dateRef)
    ) {
        Log.d("updateEvents", "render grid  for dateRef=$dateRef")
        this.coordinatorService = coordinatorService
        this.viewFactory = viewFactory
        renderEvents(events, viewFactory)
    }

    interface Listener2 {
        fun onGridReady(layout: EventLayout)
    }
}
