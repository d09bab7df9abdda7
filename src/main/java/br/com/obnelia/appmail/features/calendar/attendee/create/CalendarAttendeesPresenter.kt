/*
 * Drives the attendee screen in one of two modes: an editable chip field built on
 * RecipientChipsView, or a read-only list backed by AttendeesAdapter. init must be called first.
 * It stores the binding and a weak reference to the activity, then picks the mode. In editable
 * mode, sendResult reads the people back from the chip controller, returns them under
 * "attendees_param" with resultOk and closes the activity. When contacts change, the chip field
 * refreshes its suggestions.
 */
package br.com.obnelia.appmail.features.calendar.attendee.create

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import attendees.AttendeesPresenter
import attendees.BaseAttendeesActivity
import attendees.ParcelAttendee
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.mail.uolhost.R
import app.auth.ContactsRepository
import app.binding.EventAttendeesBinding
import guests.ListItem
import app.mail.ui2.RecipientChipsView
import java.lang.ref.WeakReference

class CalendarAttendeesPresenter : AttendeesPresenter, RecipientChipsView.ChipsListener, ContactsRepository.ContactsObserver {

    /**
     * A weak reference means the presenter does not keep a finished activity alive. Callers check
     * it with get() before use.
     */
    private lateinit var weakView: WeakReference<BaseAttendeesActivity>
    /**
     * Only showChipAttendees sets this, so sendResult and onContactsChanged rely on the editable
     * mode.
     */
    private lateinit var recipientChipController: RecipientChipsView

    private lateinit var binding: EventAttendeesBinding

    override fun init(binding: EventAttendeesBinding, view: BaseAttendeesActivity, attendees: List<ParcelAttendee>, readOnly: Boolean) {
        this.binding = binding
        this.weakView = WeakReference(view)

        if (readOnly) showListAttendees(attendees, view) else showChipAttendees(attendees, view)
    }

    private fun showChipAttendees(attendees: List<ParcelAttendee>, view: BaseAttendeesActivity) {
        binding.attendeesChips.visibility = View.VISIBLE
        binding.attendeesList.visibility = View.GONE

        val chipAttendees = binding.attendeesChips
        // A null email becomes "" and the name is passed through as is.
        val persons = attendees.map { Person(it.email ?: "", it.name) }.toMutableList()
        recipientChipController = RecipientChipsView(
            chipAttendees, persons,
            binding.backgroundLayout, this, ContactsRepository(this, view), R.layout.cell_calendar_recipient_chip
        )
        recipientChipController.expand()

        binding.scrollChild.setMinHeight(binding.root.height)
    }

    private fun showListAttendees(attendees: List<ParcelAttendee>, view: BaseAttendeesActivity) {
        binding.attendeesChips.visibility = View.GONE
        binding.attendeesList.visibility = View.VISIBLE

        binding.attendeesList.layoutManager = LinearLayoutManager(view, LinearLayoutManager.VERTICAL, false)

        // A null email or name becomes "" here.
        val items = attendees.map { ListItem(CalendarAttendee(it.email ?: "", it.name ?: "")) }

        binding.attendeesList.adapter = AttendeesAdapter(items)
    }

    override fun sendResult() {
        // If the activity has already been collected, no result is set and nothing is finished.
        weakView.get()?.let { view ->
            val intent = Intent()

            val listSend = ArrayList<ParcelAttendee>()
            recipientChipController.getAllPersons().forEach { listSend.add(ParcelAttendee(it.email, it.name)) }
            intent.putParcelableArrayListExtra("attendees_param", listSend)
            view.setResult(CalendarAddAttendeesActivity.resultOk, intent)
            view.finish()
        }
    }

    /**
     * Focus on the input needs no reaction on this screen.
     */
    override fun onInputFocused(view: RecipientChipsView) {
    }

    override fun onContactsChanged() {
        recipientChipController.getEditText()?.refreshSuggestions()
    }
}
