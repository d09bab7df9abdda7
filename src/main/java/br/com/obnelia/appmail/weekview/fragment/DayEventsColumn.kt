/*
 * Loads one day cell's events off the main thread and then fills that cell's list. loadEvents asks
 * the CalendarViewState for items, delivers them on the main thread, replaces the adapter's shared
 * list and swaps the skeleton for the list. The returned Disposable lets the caller cancel the
 * load.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.util.Log
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView
import factory.CalendarViewState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date
import calendar4.CalendarEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class DayEventsColumn(
    private val dateRef: Date,
    private val adapter: EventsAdapter,
    private val recyclerView: RecyclerView,
    private val loadingIndicator: SkeletonLoaderView
) {

    fun loadEvents(
        eventsFactoryAdapter: CalendarViewState
    ): Disposable {
        // Because of subscribeOn below, getWeekItems runs on a computation thread; the single list
        // is emitted and then the stream completes.
        return Observable.create<List<CalendarEvent>> { emitter ->
            val events = eventsFactoryAdapter
                .getWeekItems(dateRef, 5)
            emitter.onNext(
                events
            )
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<List<CalendarEvent>> {
                    // The list is edited in place because EventsAdapter reads this same list
                    // object, so notifyDataSetChanged is needed for the rows to redraw.
                    adapter.events.clear()
                    adapter.events.addAll(it!!)
                    adapter.notifyDataSetChanged()
                    loadingIndicator.isVisible = false
                    recyclerView.isVisible = true
                },
                Consumer<Throwable> {
                    // Logs the error, then hides the skeleton and shows the list.
                    Log.e("updateData", "error to build grid message={${it.message}}", it)
                    // On failure the adapter's list is left as it was before this load.
                    loadingIndicator.isVisible = false
                    recyclerView.isVisible = true
                }
            )
    }
}
