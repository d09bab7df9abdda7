/*
 * Builds the views the calendar day widget draws: a day container and one event layout, which
 * bindEventView fills with the event's title and color tint. Every event gets view type 1, so one
 * layout serves all events. Clicks reach the view model through a weak reference and do nothing
 * once it has been collected.
 */
package app.calendar4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.setBackgroundTint
import br.com.obnelia.mail.uolhost.R
import calendar2.EventColor
import calendar4.CalendarEvent as CalendarEvent2
import calendarbinding.ItemCalendarDayBinding
import calendarbinding.ItemCalendarEventBinding
import renderer.CalendarItemRenderer
import viewmodel.CalendarViewModel
import java.lang.ref.WeakReference
import java.util.Date

class CalendarEventRenderer(viewModel: CalendarViewModel) : CalendarItemRenderer {

  private val viewModelRef = WeakReference(viewModel)

  override fun getViewType(data: CalendarEvent2): Int {
    return 1
  }

  override fun createDayView(dateRef: Date, parent: ViewGroup): View {

    // attachToRoot is true, so the day view is already added to parent here.
    val binding = ItemCalendarDayBinding.inflate(LayoutInflater.from(parent.context), parent, true)
    return binding.root
  }

  override fun createEventView(viewType: Int, context: Context, group: ViewGroup?, attachToRoot: Boolean): View {

    return ItemCalendarEventBinding
      .inflate(LayoutInflater.from(context), group, attachToRoot)
      .root
  }

  override fun bindEventView(data: CalendarEvent2, view: View) {

    ItemCalendarEventBinding.bind(view).also {
      it.tvEventTitle.text = data.title

      // A null or blank color falls back to the default color inside setBackgroundTint.
      val eventColor = if (data.color.isNullOrBlank()) null else EventColor.valueOf(data.color!!)

      // Indexes 1 and 0 pick different entries of the color's string array.
      it.clEvent.setBackgroundTint(eventColor, 1)
      it.eventBackground.setBackgroundTint(eventColor, 0)

      it.tvEventTitle.setTextColor(ContextCompat.getColor(it.root.context, R.color.colorText))
      it.clEvent.layoutParams = (it.clEvent.layoutParams as ConstraintLayout.LayoutParams).also { params ->
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
      }

      // The listener is reset on every bind, so a reused view reports the event it now shows.
      view.setOnClickListener {
        onEventItemClick(data, it)
      }
    }
  }

  private fun onEventItemClick(data: CalendarEvent2, view: View) {
    viewModelRef.get()?.onEventClicked(data)
  }
}
