package attendees

import android.os.Parcel
import android.os.Parcelable

/** An attendee as handed between the editor and the attendees screen in the "attendees_param" extra. */
class ParcelAttendee(val email: String?, val name: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ParcelAttendee> {
        override fun createFromParcel(parcel: Parcel) = ParcelAttendee(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ParcelAttendee>(size)
    }
}
