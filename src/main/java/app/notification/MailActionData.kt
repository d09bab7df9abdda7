/*
 * Carries a notification action's mail data through an Intent as a Parcelable. The Parcel
 * constructor reads the fields in the order writeToParcel writes them: uid, account, folder,
 * sender.
 */
package app.notification

import android.os.Parcel
import android.os.Parcelable

/**
 * What a notification action hands to MailNotificationActionReceiver: the mail uid, the account,
 * the folder and the sender.
 */
data class MailActionData(
    val uid: Int,
    val userEmail: String,
    val folderName: String,
    val senderEmail: String
) : Parcelable {

    /**
     * Null strings are read back as empty strings, so the non-null properties hold even for a
     * parcel written with nulls.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(userEmail)
        parcel.writeString(folderName)
        parcel.writeString(senderEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MailActionData> {
        override fun createFromParcel(parcel: Parcel): MailActionData {
            return MailActionData(parcel)
        }

        override fun newArray(size: Int): Array<MailActionData?> {
            return arrayOfNulls(size)
        }
    }
}
