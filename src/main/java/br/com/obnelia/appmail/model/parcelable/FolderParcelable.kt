/*
 * Carries a Folder across Android parcels by writing its name, type, subfolder flag and unread
 * count in a fixed order and reading them back in that same order. A null folder writes nothing.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.Folder

class FolderParcelable(var folder: Folder? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FolderParcelable> {
        override fun createFromParcel(parcel: Parcel): FolderParcelable {
            return FolderParcelable(parcel)
        }

        override fun newArray(size: Int): Array<FolderParcelable?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (folder!=null) {
            parcel.writeString(folder!!.folderName)
            parcel.writeString(folder!!.folderType)
            // The boolean travels as one byte, 1 or 0, which the reader compares with 1.
            parcel.writeByte(if (folder!!.hasSubfolders) 1.toByte() else 0.toByte())
            parcel.writeInt(folder!!.unreadCount)
        }
    }

    constructor(parcel: Parcel) : this() {
        // A Folder is built only when the parcel holds some data, and absent strings become empty.
        if (parcel.dataSize()>0) {
            folder = Folder(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readByte().toInt() == 1,
                    parcel.readInt()
            )
        }
    }
}
