/*
 * Declares the Room operations on Contact rows scoped by account: listing sorted by name,
 * counting, adding with replace, updating, removing, and clearing one account or all accounts.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: Contact): Long?

    @Query("SELECT * FROM Contact WHERE accountEmail = :account ORDER BY name")
    fun getList(account: String): List<Contact>

    /**
     * Counts only the given account's rows, so an address saved under two accounts counts once in
     * each.
     */
    @Query("SELECT COUNT(*) FROM Contact WHERE accountEmail = :account")
    fun count(account: String): Int

    @Update
    fun update(model: Contact)

    @Delete
    fun remove(model: Contact)

    @Query("DELETE FROM Contact WHERE accountEmail = :account")
    fun clear(account: String)

    @Query("DELETE FROM Contact")
    fun clearAll()
}
