/*
 * Declares the insert, removal, bulk deletes and lookup by id on the Reference table; clear limits
 * the delete to one account email.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ReferenceDao {

    @Insert
    fun add(model: Reference): Long?

    @Delete
    fun remove(model: Reference)

    @Query("DELETE FROM Reference")
    fun clearAll()

    @Query("DELETE FROM Reference WHERE email = :account")
    fun clear(account: String)

    @Query("SELECT * FROM Reference WHERE id = :id")
    fun get(id: Long): Reference?
}
