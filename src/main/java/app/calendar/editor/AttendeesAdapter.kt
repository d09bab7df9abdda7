/*
 * Shows the attendee list of the event editor as three row kinds: a guests section header, one row
 * per attendee and a see-more row. The adapter holds a mutable item list that its owner rewrites
 * in place, and each view holder reads its item on bind. Taps go back through a weakly held
 * PickerResultListener: deleting an attendee reports its position through onSelected, and the
 * other taps call onCancel. Once the listener has been collected, these taps do nothing.
 */
package app.calendar.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CalendarGuestsCellBinding
import app.binding.CalendarSectionGuestsBinding
import app.binding.CalendarSeeMoreBinding
import br.com.obnelia.mail.uolhost.R
import guests.ListItem
import java.lang.ref.WeakReference

internal class AttendeesAdapter(
    val items: MutableList<ListItem>,
    listener: PickerResultListener
) : RecyclerView.Adapter<AttendeesAdapter.AttendeeBaseViewHolder>() {

    /**
     * Held weakly so the adapter does not keep its listener alive; every tap handler reads it at
     * click time.
     */
    val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than attendee or see-more gets a section header holder.
        return if (viewType == ListItem.ItemType.ATTENDEE.viewType) {
            AttendeeViewHolder(CalendarGuestsCellBinding.inflate(inflater))
        } else if (viewType == ListItem.ItemType.SEE_MORE.viewType) {
            SeeMoreViewHolder(CalendarSeeMoreBinding.inflate(inflater))
        } else {
            SectionViewHolder(CalendarSectionGuestsBinding.inflate(inflater))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.viewType

    override fun onBindViewHolder(holder: AttendeeBaseViewHolder, position: Int) {
        holder.bind(items[position], position, this)
    }

    abstract class AttendeeBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ListItem, position: Int, eventAttendeesAdapter: AttendeesAdapter)
    }

    class AttendeeViewHolder(private val binding: CalendarGuestsCellBinding) :
        AttendeeBaseViewHolder(binding.root) {

        override fun bind(item: ListItem, position: Int, eventAttendeesAdapter: AttendeesAdapter) {
            val weakListener = WeakReference(eventAttendeesAdapter.listenerRef.get())
            binding.guestEmail.text = item.attendee?.email
            // The response icons are always hidden here. Each visibility is set on every bind
            // because holders are reused for other rows.
            binding.confirmedIcon.visibility = View.GONE
            binding.maybeIcon.visibility = View.GONE
            binding.notAnsweredIcon.visibility = View.GONE
            binding.deleteIcon.visibility = if (item.isDeletable) View.VISIBLE else View.GONE
            // The current position, since unchanged rows are not rebound after a removal
            binding.deleteIcon.setOnClickListener { weakListener.get()?.onSelected(adapterPosition) }
            // In the controller in this package, onCancel opens the add-attendees screen.
            binding.addAttendeesLabel.setOnClickListener { weakListener.get()?.onCancel() }
            if (item.isLast) {
                binding.addAttendeesLabel.visibility = View.VISIBLE
            } else {
                binding.addAttendeesLabel.visibility = View.GONE
            }
        }
    }

    class SeeMoreViewHolder(private val binding: CalendarSeeMoreBinding) :
        AttendeeBaseViewHolder(binding.root) {

        override fun bind(item: ListItem, position: Int, eventAttendeesAdapter: AttendeesAdapter) {
            binding.contentView.setOnClickListener {
                eventAttendeesAdapter.listenerRef.get()?.onCancel()
            }
            // The remaining count fills the string's format argument; for eight attendees it is 3.
            binding.totalAttendeesText.text = binding.root.context.getString(R.string.calendar_sell_all_attendees, item.count)
            if (item.isLast) {
                binding.addAttendeesLayout.visibility = View.VISIBLE
            } else {
                binding.addAttendeesLayout.visibility = View.GONE
            }
        }
    }

    class SectionViewHolder(private val binding: CalendarSectionGuestsBinding) :
        AttendeeBaseViewHolder(binding.root) {

        override fun bind(item: ListItem, position: Int, eventAttendeesAdapter: AttendeesAdapter) {
            val weakListener = eventAttendeesAdapter.listenerRef
            if (item.showHint) {
                binding.rootAlias2.setOnClickListener {
                    weakListener.get()?.onCancel()
                }
                binding.attendeesHintText.visibility = View.VISIBLE
            } else {
                // An empty handler replaces any handler left from an earlier bind of this reused
                // holder, so header taps without the hint do nothing.
                binding.rootAlias2.setOnClickListener { }
                binding.attendeesHintText.visibility = View.GONE
            }
        }
    }
}
