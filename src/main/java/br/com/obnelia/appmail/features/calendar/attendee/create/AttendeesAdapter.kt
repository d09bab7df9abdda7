/*
 * RecyclerView adapter that shows a fixed list of attendees as read-only rows. Each row uses the
 * guest cell layout with every action and status icon hidden, so only the email is visible. The
 * list passed in is never changed by the adapter.
 */
package br.com.obnelia.appmail.features.calendar.attendee.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CalendarGuestsCellBinding
import guests.ListItem

internal class AttendeesAdapter(private val items: List<ListItem>) :
    RecyclerView.Adapter<AttendeesAdapter.AttendeeViewHolder>() {

    override fun onBindViewHolder(holder: AttendeeViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeViewHolder {
        val binding = CalendarGuestsCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttendeeViewHolder(binding)
    }

    override fun getItemCount() = items.size

    class AttendeeViewHolder(private val binding: CalendarGuestsCellBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * All icons and the add label are hidden on every bind, so a recycled row shows the same
         * state each time. If the attendee is null, the email text is set to null.
         */
        fun bind(item: ListItem) = with(binding) {
            deleteIcon.visibility = View.GONE
            confirmedIcon.visibility = View.GONE
            maybeIcon.visibility = View.GONE
            notAnsweredIcon.visibility = View.GONE
            addAttendeesLabel.visibility = View.GONE
            guestEmail.text = item.attendee?.email
        }
    }
}
