/*
 * Room query declarations for stored pay-slip codes, keyed by attachmentId; the implementation
 * below runs each one synchronously on the calling thread.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AttachmentBarcodeDao {

    /**
     * The returned Long is a SQLite row id, not the attachmentId key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: AttachmentBarcode): Long?

    @Query("SELECT * FROM AttachmentBarcode WHERE attachmentId = :attachmentId")
    operator fun get(attachmentId: String): AttachmentBarcode?

    @Update
    fun update(model: AttachmentBarcode)

    @Query("DELETE FROM AttachmentBarcode")
    fun clearAll()
}
