package br.com.obnelia.appmail.database

import androidx.room.Entity

import br.com.obnelia.appmail.model.Person

import java.io.Serializable

/**
 * A contact of one account: the same address under two accounts gives two rows.
 */
@Entity(primaryKeys = ["email", "accountEmail"])
class Contact(
    val email: String,
    val name: String,
    val accountEmail: String,
    var isFavorite: Boolean
) : Serializable {

    fun asPerson(): Person {
        return Person(email, name)
    }
}
