/*
 * Room query declarations for attachment download records, looked up by attachment id or by a
 * numeric request id, and removed singly, in bulk or all together; every call runs synchronously.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AttachmentDownloadDao {

    /**
     * Returns a SQLite row id rather than the attachmentId key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: AttachmentDownload): Long?

    @Query("SELECT * FROM AttachmentDownload WHERE attachmentId = :attachmentId")
    operator fun get(attachmentId: String): AttachmentDownload?

    @Query("SELECT * FROM AttachmentDownload WHERE requestId = :requestId")
    fun getByRequestId(requestId: Long): AttachmentDownload?

    @Query("SELECT * FROM AttachmentDownload")
    fun all(): List<AttachmentDownload>

    @Update
    fun update(model: AttachmentDownload)

    @Query("DELETE FROM AttachmentDownload WHERE attachmentId = :attachmentId")
    fun remove(attachmentId: String)

    @Query("DELETE FROM AttachmentDownload WHERE attachmentId IN (:attachmentIds)")
    fun remove(attachmentIds: List<String>)

    @Query("DELETE FROM AttachmentDownload")
    fun clearAll()
}
