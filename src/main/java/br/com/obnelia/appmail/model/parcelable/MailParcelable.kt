/*
 * Carries a full Mail across Android parcels, including a gzip-compressed body, recipients,
 * attachments and an optional calendar event. writeToParcel emits a presence flag and then each
 * field in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, so a field added, removed or reordered on one side must change on the other.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat

import java.util.GregorianCalendar

import app.util.decompressGzip
import app.util.gzipCompress

class MailParcelable(var mail: Mail? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MailParcelable> {
        override fun createFromParcel(parcel: Parcel): MailParcelable {
            return MailParcelable(parcel)
        }

        override fun newArray(size: Int): Array<MailParcelable?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A leading flag records whether a mail follows; for a null mail only the flag is written,
     * and the reader then leaves mail null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (mail!=null) 1 else 0)
        if (mail!=null) {
            parcel.writeInt(mail!!.uid)
            // The sender must be Serializable, and it is read back with a hard cast to Person.
            parcel.writeSerializable(mail!!.sender)
            parcel.writeList(mail!!.to)
            parcel.writeString(mail!!.subject)
            parcel.writeByte(if (mail!!.hasAttachment) 1 else 0)
            parcel.writeByte(if (mail!!.hasCalendar) 1 else 0)
            parcel.writeByte(if (mail!!.hasPriority) 1 else 0)
            parcel.writeByte(if (mail!!.starred) 1 else 0)
            parcel.writeByte(if (mail!!.read) 1 else 0)
            parcel.writeString(mail!!.date)
            parcel.writeByte(if (mail!!.answered) 1 else 0)
            parcel.writeByte(if (mail!!.forwarded) 1 else 0)
            // The body is compressed before writing and its compressed length goes first, so the
            // reader can size the exact array it hands to readByteArray.
            val body = mail!!.body.gzipCompress()
            parcel.writeInt(body.size); parcel.writeByteArray(body)
            parcel.writeString(mail!!.mimeType)
            parcel.writeList(mail!!.cc)
            parcel.writeList(mail!!.bcc)
            parcel.writeList(mail!!.attachments)
            parcel.writeSerializable(mail!!.calendar)
            parcel.writeString(mail!!.snippet)
        }
    }

    constructor(parcel: Parcel) : this() {
        // Any nonzero flag means a mail follows. Zero leaves mail null and reads nothing more.
        if (parcel.readInt()!=0) {
            // Arguments follow the Mail constructor's order. A missing subject or snippet becomes
            // empty, a missing date becomes the current time formatted by DateFormat, and a
            // missing MIME type becomes HTML. A calendar event that is absent or of another type
            // becomes null.
            mail = Mail(
                parcel.readInt(),
                parcel.readSerializable() as Person,
                ArrayList<Person>().apply {
                // List elements that are not Person are dropped rather than failing the read,
                // while a null array from readArray throws.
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
                ByteArray(parcel.readInt()).also { parcel.readByteArray(it) }.decompressGzip(),
                parcel.readString() ?: MimeTypeMail.HTML.value,
                ArrayList<Person>().apply {
                parcel.readArray(Person::class.java.classLoader)!!.forEach {
                    if (it is Person) add(it)
                }},
                ArrayList<Person>().apply {
                parcel.readArray(Person::class.java.classLoader)!!.forEach {
                    if (it is Person) add(it)
                }},
                ArrayList<Attachment>().apply {
                // Attachments get the same filtering and keep only Attachment instances.
                parcel.readArray(Attachment::class.java.classLoader)!!.forEach {
                    if (it is Attachment) add(it)
                }},
                parcel.readSerializable() as? CalendarEvent,
                parcel.readString() ?: ""

            )
        }
    }
}
