/*
 * Carries a MailPreview across Android parcels using the header layout of MailParcelable, uid
 * through forwarded followed by the snippet, with no body, copy lists, attachments or calendar.
 * Writing and reading must keep the same field order. Unlike MailParcelable there is no presence
 * flag: a null preview writes nothing, and the reader decides by whether the parcel holds any
 * data.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat

import java.util.GregorianCalendar

class MailPreviewParcelable(var mailPreview: MailPreview? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MailPreviewParcelable> {
        override fun createFromParcel(parcel: Parcel): MailPreviewParcelable {
            return MailPreviewParcelable(parcel)
        }

        override fun newArray(size: Int): Array<MailPreviewParcelable?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing is written for a null preview, so an empty parcel reads back as a null
        // mailPreview.
        if (mailPreview!=null) {
            parcel.writeInt(mailPreview!!.uid)
            parcel.writeSerializable(mailPreview!!.sender)
            parcel.writeList(mailPreview!!.to)
            parcel.writeString(mailPreview!!.subject)
            parcel.writeByte(if (mailPreview!!.hasAttachment) 1 else 0)
            parcel.writeByte(if (mailPreview!!.hasCalendar) 1 else 0)
            parcel.writeByte(if (mailPreview!!.hasPriority) 1 else 0)
            parcel.writeByte(if (mailPreview!!.starred) 1 else 0)
            parcel.writeByte(if (mailPreview!!.read) 1 else 0)
            parcel.writeString(mailPreview!!.date)
            parcel.writeByte(if (mailPreview!!.answered) 1 else 0)
            parcel.writeByte(if (mailPreview!!.forwarded) 1 else 0)
            parcel.writeString(mailPreview!!.snippet)
        }
    }

    constructor(parcel: Parcel) : this() {
        if (parcel.dataSize()>0) {
            // Arguments follow the MailPreview constructor order. Missing subject and snippet
            // become empty, a missing date becomes the current time formatted by DateFormat, and
            // the sender cast throws if the value is not a Person.
            mailPreview = MailPreview(
                parcel.readInt(),
                parcel.readSerializable() as Person,
                ArrayList<Person>().apply {
                // Recipients that are not Person instances are skipped.
                parcel.readArray(Person::class.java.classLoader)!!.forEach {
                    if (it is Person) add(it)
                }},
                parcel.readString() ?: "",
                parcel.readByte().toInt() == 1,
                parcel.readByte().toInt() == 1,
                parcel.readByte().toInt() == 1,
                parcel.readByte().toInt() == 1,
                parcel.readByte().toInt() == 1,
                parcel.readString() ?: DateFormat().formatUolDate(GregorianCalendar()),
                parcel.readByte().toInt() == 1,
                parcel.readByte().toInt() == 1,
                parcel.readString() ?: ""
            )
        }
    }
}
