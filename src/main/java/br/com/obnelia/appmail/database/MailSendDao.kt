/*
 * Declares the outbox operations on the MailSend table, where each pending mail has a numeric id
 * and belongs to one account email; MailSendDao_Impl runs them on the Room database.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MailSendDao {

    /**
     * A plain insert: an id that is already present makes the insert fail instead of replacing the
     * row.
     */
    @Insert
    fun add(model: MailSend): Long?

    @Query("SELECT * FROM MailSend WHERE id = :id")
    fun get(id: Long): MailSend?

    @Query("SELECT * FROM MailSend WHERE email = :account")
    fun getList(account: String): List<MailSend>

    /**
     * Ids of every pending send of every account, oldest first.
     */
    @Query("SELECT id FROM MailSend ORDER BY id")
    fun getListId(): List<Long>

    @Query("SELECT COUNT(*) FROM MailSend WHERE email = :account")
    fun count(account: String): Int

    @Delete
    fun remove(model: MailSend)

    @Query("DELETE FROM MailSend WHERE email = :account")
    fun clear(account: String)

    @Query("DELETE FROM MailSend")
    fun clearAll()
}
