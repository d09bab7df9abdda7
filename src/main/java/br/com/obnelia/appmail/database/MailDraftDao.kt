/*
 * Declares the Room operations on MailDraft rows: insert returning a row id, lookup by id, listing
 * and clearing by the account held in the email column, and update and removal.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MailDraftDao {

    @Insert
    fun add(model: MailDraft): Long?

    @Query("SELECT * FROM MailDraft WHERE id = :id")
    fun get(id: Long): MailDraft?

    @Query("SELECT * FROM MailDraft WHERE email = :account")
    fun getList(account: String): List<MailDraft>

    @Update
    fun update(model: MailDraft)

    @Delete
    fun remove(model: MailDraft)

    @Query("DELETE FROM MailDraft WHERE email = :account")
    fun clear(account: String)

    @Query("DELETE FROM MailDraft")
    fun clearAll()
}
