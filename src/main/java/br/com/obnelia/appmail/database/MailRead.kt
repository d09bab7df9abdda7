/*
 * Room entity for a fetched mail, keyed by account, folder and uid, with the mail itself stored in
 * a file named after the uid. Rows made through the secondary constructor keep jsonMailCompress
 * empty; it is read only as a fallback for rows that still hold compressed JSON.
 */
package br.com.obnelia.appmail.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

import br.com.obnelia.appmail.model.Mail

import app.logging.AppLogger
import app.util.decompressGzip

import com.google.gson.Gson

import com.google.firebase.perf.FirebasePerformance

import java.util.GregorianCalendar

@Entity(primaryKeys = ["email", "folder", "uid"])
class MailRead(
    val email: String,
    val folder: String,
    val uid: Int,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val jsonMailCompress: ByteArray,
    var dateTimeMillis: Long,
    val pathMail: String
) {

    /**
     * Because the uid is the file id, storing the same email, folder and uid again overwrites the
     * earlier file; dateTimeMillis records when this object was created.
     */
    @Ignore
    constructor(email: String, folder: String, uid: Int, mail: Mail) : this(
        email,
        folder,
        uid,
        byteArrayOf(),
        GregorianCalendar().timeInMillis,
        MailDocumentManager.instance.createMail(email, folder, uid.toLong(), mail)
    ) {
        FirebasePerformance.startTrace("MailRead::constructor").stop()
    }

    private val mailOld: Mail?
        get() = try {
            Gson().fromJson(jsonMailCompress.decompressGzip(), Mail::class.java)
        } catch (ex: Exception){
            AppLogger.instance.error("MAIL_READ", "not convert json to object", ex)
            null
        }

    val mail: Mail?
        get() {
            // The trace times the file read and parse, including the fallback to the compressed
            // column.
            val trace = FirebasePerformance.startTrace("MailRead::getMail")
            val result = MailDocumentManager.instance.getMail(pathMail) ?: mailOld
            trace.stop()
            return result
        }

    fun removeMailFromFiles(){
        MailDocumentManager.instance.removeMail(pathMail)
    }
}
