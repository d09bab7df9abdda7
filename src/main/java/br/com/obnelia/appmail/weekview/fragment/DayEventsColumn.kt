package br.com.obnelia.appmail.weekview.fragment

import android.util.Log
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView
import factory.CalendarViewState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date
import model.CalendarEvent

internal class DayEventsColumn(
    private val dateRef: Date,
    private val adapter: EventsAdapter,
    private val recyclerView: RecyclerView,
    private val loadingIndicator: SkeletonLoaderView
) {

    fun loadEvents(
        eventsFactoryAdapter: CalendarViewState
    ): b_2 {
        // Up to five events are requested while the adapter shows four rows, so a fifth event
        // turns the last row into the more row.
        return o_2.h<List<CalendarEvent>> { emitter ->
            val events = eventsFactoryAdapter
                .buildEvents(dateRef, eventLimit = 5)
            emitter.d(
                events
            )
            emitter.a()
        }
            .y(ci.a_2.a())
            .s(hh.a_2.a()).v(
                lh.d_2<List<CalendarEvent>> {
                    // Replaces the list wholesale; the !! throws on a null list.
                    adapter.events.clear()
                    adapter.events.addAll(it!!)
                    adapter.notifyDataSetChanged()
                    loadingIndicator.isVisible = false
                    recyclerView.isVisible = true
                },
                lh.d_2<Throwable> {
                    // Only logs; the skeleton stays visible and the list stays hidden.
                    Log.e("updateData", "error to build grid message={${it.message}}", it)
                }
            )
    }
}
