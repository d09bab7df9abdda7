/*
 * Room entity for an outgoing mail that reuses MailDraft's fields and can also be passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: id, referenceId, email, jsonMail, pathMail. The Mail-based constructor creates
 * an unsaved entry whose content is stored in the outbox folder, not in jsonMail.
 */
package br.com.obnelia.appmail.database

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Ignore
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail

@Entity
class MailSend : MailDraft, Parcelable {

    constructor(id: Long?, referenceId: Long?, email: String, jsonMail: String, pathMail: String) : super(
        id,
        referenceId,
        email,
        jsonMail,
        pathMail
    )

    /**
     * The field order here must match the Parcel constructor. The nullable ids use writeValue so a
     * null id can be written and read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(referenceId)
        parcel.writeString(email)
        parcel.writeString(jsonMail)
        parcel.writeString(pathMail)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Ids are written with writeValue, so they are read back the same way
    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * A null id marks a new row, and referenceId comes from createReferenceId(reference). jsonMail
     * stays empty, and pathMail holds the value MailDocumentManager returns after writing the mail
     * to the outbox folder.
     */
    @Ignore
    constructor(email: String, mail: Mail, reference: Reference?) : this(
        null,
        createReferenceId(reference),
        email,
        "",
        MailDocumentManager.instance.createMail(email, Folder.folderOutbox().folderName, null, mail)
    )

    /**
     * Parcelable needs a static CREATOR field, so the companion object takes that name.
     */
    companion object CREATOR : Parcelable.Creator<MailSend> {
        override fun createFromParcel(parcel: Parcel): MailSend {
            return MailSend(parcel)
        }

        override fun newArray(size: Int): Array<MailSend?> {
            return arrayOfNulls(size)
        }
    }
}
