/*
 * Binds an all-day row only by wiring its container click to the scheduler listener's onRefresh;
 * no other view in the row is set here.
 */
package app.calendar.ui2

import android.view.View
import app.binding.AllDayEventItemBinding
import app.scheduler.SchedulerContent
import app.scheduler.SchedulerListener
import app.scheduler2.ScheduleItem
import java.lang.ref.WeakReference

class AllDayEventViewHolder(private val binding: AllDayEventItemBinding) : CalendarViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: ScheduleItem, position: Int, adapterContext: SchedulerContent) {
        val listener = adapterContext.listener
        // Holding the listener weakly means a click after the listener has been collected does
        // nothing.
        val weakListener = WeakReference(listener)
        binding.containerLayout.setOnClickListener { dispatchClick(weakListener, it) }
    }

    private fun dispatchClick(weakListener: WeakReference<SchedulerListener?>, view: View) {
        weakListener.get()?.onRefresh()
    }
}
