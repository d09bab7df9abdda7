package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CalendarEventModelDao {

    /**
     * Also used after an edit, so an event with the same uid and email is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: CalendarEventModel): Long?

    @Update
    fun update(model: CalendarEventModel)

    @Query("DELETE FROM CalendarEventModel WHERE uid = :uid AND email = :email")
    fun delete(uid: String, email: String)

    @Query("SELECT * FROM CalendarEventModel")
    fun listAll(): List<CalendarEventModel>

    @Query("DELETE FROM CalendarEventModel WHERE email = :account")
    fun clear(account: String)

    @Query("DELETE FROM CalendarEventModel")
    fun clearAll()
}
