/*
 * Declares the reads and writes on the MailRead table, whose rows are found by account email,
 * folder and mail uid; MailReadDao_Impl runs each of them on the Room database.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MailReadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: MailRead): Long?

    @Query("SELECT * FROM MailRead WHERE email = :email AND folder = :folder AND uid = :uid")
    fun get(email: String, folder: String, uid: Int): MailRead?

    @Query("SELECT COUNT(*) FROM MailRead WHERE email = :email AND folder = :folder AND uid = :uid")
    fun count(email: String, folder: String, uid: Int): Int

    /**
     * Rows read before the given time, for the cache clean-up.
     */
    @Query("SELECT * FROM MailRead WHERE dateTimeMillis < :dateTimeMillis")
    fun getPrevious(dateTimeMillis: Long): List<MailRead>

    /**
     * Finds the row by email, folder and uid and rewrites every column from the model; a model
     * whose key matches no row changes nothing.
     */
    @Update
    fun update(model: MailRead)

    @Delete
    fun remove(model: MailRead)

    /**
     * Deletes only the rows of the given account; rows of other accounts stay.
     */
    @Query("DELETE FROM MailRead WHERE email = :account")
    fun clear(account: String)

    @Query("DELETE FROM MailRead")
    fun clearAll()
}
