package br.com.obnelia.appmail.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The mail a draft or a send answers or forwards; sendType holds SendType.value.
 */
@Entity
class Reference(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    val email: String,
    val folder: String,
    val uid: Int,
    val sendType: String
) {

    @Ignore
    constructor(email: String, folder: String, uid: Int, sendType: String) : this(null, email, folder, uid, sendType)
}
