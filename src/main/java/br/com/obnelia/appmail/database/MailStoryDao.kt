/*
 * Declares the inserts, updates, deletes and lookups on the MailStory table, where a story is
 * found by account, folder name, channel id and uid.
 */
package br.com.obnelia.appmail.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MailStoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(model: MailStory): Long?

    @Delete
    fun remove(model: MailStory)

    @Update
    fun update(model: MailStory)

    /**
     * Removes stories dated before finalDate. When lastAppChannelId is null, every old story goes;
     * otherwise that one channel's stories are kept: with channel "a", an old story of "b" is
     * deleted and one of "a" stays.
     */
    @Query("DELETE FROM MailStory WHERE date < :finalDate AND (:lastAppChannelId IS NULL OR channelId NOT IN (:lastAppChannelId))")
    fun deleteOld(finalDate: Long, lastAppChannelId: String?)

    /**
     * Uses the same channel rule as deleteOld, but for one account and with no date limit.
     */
    @Query("DELETE FROM MailStory WHERE account = :account AND (:lastAppChannelId IS NULL OR channelId NOT IN (:lastAppChannelId))")
    fun clear(account: String, lastAppChannelId: String?)

    @Query("DELETE FROM MailStory")
    fun clearAll()

    @Query("SELECT * FROM MailStory WHERE account = :account AND folderName = :folderName AND channelId = :channelId AND uid = :uid")
    fun find(account: String, folderName: String, channelId: String, uid: Int): List<MailStory>

    @Query("SELECT * FROM MailStory WHERE account = :account AND folderName = :folderName")
    fun list(account: String, folderName: String): List<MailStory>
}
