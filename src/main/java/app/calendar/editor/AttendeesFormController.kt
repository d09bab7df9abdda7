/*
 * Runs the guests part of the event form. It keeps the attendee list, turns it into rows for
 * AttendeesAdapter and acts as that adapter's listener. fillForm and onSelected both rebuild the
 * rows, diff them against the shown ones and rewrite the adapter's list in place. onCancel starts
 * the add-attendees screen for a result, and saveForm writes the kept list back to the form data.
 * In read-only mode no row is deletable and no row is flagged last.
 */
package app.calendar.editor

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.EventGuestsBinding
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAddAttendeesActivity
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import calendar2.CalendarEventFormData
import guests.ListItem
import attendees.ParcelAttendee
import java.lang.ref.WeakReference

internal class AttendeesFormController(
    private val binding: EventGuestsBinding,
    activity: AppCompatActivity,
    formData: CalendarEventFormData? = null,
    private val isReadOnly: Boolean = false
) : FormController, PickerResultListener {

    companion object
    /**
     * Held weakly so the controller does not keep the activity alive; once it is gone, onCancel
     * starts nothing.
     */
    private val activityRef = WeakReference(activity)
    private val adapter = AttendeesAdapter(ArrayList(), this)
    private var attendees = mutableListOf<CalendarAttendee>()

    init {
        binding.guestsList.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
        binding.guestsList.adapter = adapter
        if (formData == null) {
            adapter.items.addAll(buildItems(emptyList()))
        } else {
            fillForm(formData)
        }
    }

    // Section header, at most five attendees, then a see-more item for the rest
    private fun buildItems(list: List<CalendarAttendee>): MutableList<ListItem> {
        val items = mutableListOf(
            ListItem(type = ListItem.ItemType.SECTION_GUESTS).apply {
                showHint = list.isEmpty() && !isReadOnly
            }
        )
        // For seven attendees this gives the header, five attendee rows and an item counting the
        // other two; when editable, the last of these gets isLast.
        val size = if (list.size >= 5) 5 else list.size
        items.addAll(
            list.map {
                ListItem(it).apply {
                    isDeletable = !isReadOnly
                }
            }.subList(0, size)
        )
        if (list.size > 5) {
            items.add(ListItem(count = list.size - 5))
        }

        if (!isReadOnly) {
            items.lastOrNull()?.isLast = true
        }
        return items
    }

    override fun fillForm(formData: CalendarEventFormData) {
        attendees = formData.attendees.toMutableList()
        val items = buildItems(attendees)
        // The callback keeps a reference to adapter.items itself, so the diff must be computed
        // before that list is cleared.
        val diffCalculate = DiffUtil.calculateDiff(AttendeeDiffCallback(adapter.items, items))
        adapter.items.apply {
            clear()
            addAll(items)
        }
        diffCalculate.dispatchUpdatesTo(adapter)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        formData.apply {
            this.attendees = this@AttendeesFormController.attendees
        }
    }

    override fun isAvailable() = true

    override fun onCancel() {
        val intent = Intent(binding.root.context, CalendarAddAttendeesActivity::class.java).apply {
            putParcelableArrayListExtra(
                "attendees_param",
                ArrayList(
                    attendees.map {
                        // Only the email and name are passed to the add-attendees screen.
                        ParcelAttendee(it.email, it.name)
                    }
                )
            )
            putExtra("attendees_read_only", isReadOnly)
        }
        activityRef.get()?.startActivityForResult(intent, CalendarAddAttendeesActivity.requestCode)
    }

    override fun onSelected(position: Int) {
        // Rows without an attendee, such as the header, are ignored. Every attendee that shares
        // the picked email is removed.
        adapter.items.getOrNull(position)?.attendee?.let { selected ->
            attendees.removeIf { it.email == selected.email }
            val items = buildItems(attendees)
            val diffCalculate = DiffUtil.calculateDiff(AttendeeDiffCallback(adapter.items, items))
            adapter.items.apply {
                clear()
                addAll(items)
            }
            diffCalculate.dispatchUpdatesTo(adapter)
        }
    }
}
