package attendees

import app.binding.EventAttendeesBinding

/** Presenter of the attendees screen: chips when editable, a plain list when read-only. */
interface AttendeesPresenter {
    fun init(binding: EventAttendeesBinding, view: BaseAttendeesActivity, attendees: List<ParcelAttendee>, readOnly: Boolean)
    fun sendResult()
}
