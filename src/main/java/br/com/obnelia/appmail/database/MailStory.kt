package br.com.obnelia.appmail.database

import androidx.room.Entity

/**
 * One newsletter mail shown as a story; channelId is the sender email of its channel.
 */
@Entity(primaryKeys = ["account", "folderName", "channelId", "uid"])
class MailStory(
    val channelId: String,
    val folderName: String,
    val uid: Long,
    val account: String,
    val date: Long,
    var unseen: Boolean
)
