/*
 * Carries an optional NewNotificationData across an Android Parcel. writeToParcel writes a
 * presence flag and then the fields, and the parcel constructor reads them back in exactly that
 * order.
 */
package br.com.obnelia.appmail.model.notification

import android.os.Parcel
import android.os.Parcelable
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Person

class NewNotificationDataParcelable (var newNotificationData: NewNotificationData? = null):
    Parcelable {
    /**
     * Android looks up this CREATOR to rebuild instances; newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<NewNotificationDataParcelable> {
        override fun createFromParcel(parcel: Parcel): NewNotificationDataParcelable {
            return NewNotificationDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<NewNotificationDataParcelable?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A zero presence flag means no data was written, leaving newNotificationData null. Reads must
     * follow writeToParcel's order exactly.
     */
    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() != 0) {
            val uid = parcel.readInt()
            // Null strings come back as empty text, and a null folder name falls back to the inbox
            // folder's name.
            val user = parcel.readString() ?: ""
            val subject = parcel.readString() ?: ""
            val snippet = parcel.readString() ?: ""
            val folderName = parcel.readString() ?: Folder.folderInbox().folderName
            // Casting to non-null Person makes a null from or to fail here, so both must be
            // present when written.
            val from = parcel.readSerializable() as Person
            val to = parcel.readSerializable() as Person

            // The constructor's argument order differs from the parcel order, so match the
            // parameters by position.
            newNotificationData = NewNotificationData(uid, user, from, to, folderName, snippet, subject)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the data, which the reading constructor checks first.
        parcel.writeInt(if (newNotificationData != null) 1 else 0)
        newNotificationData?.run {
            parcel.writeInt(uid)
            parcel.writeString(user)
            parcel.writeString(subject)
            parcel.writeString(snippet)
            parcel.writeString(folder)
            parcel.writeSerializable(from)
            parcel.writeSerializable(to)
        }
    }

    /**
     * Zero means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
