/*
 * Inserts each given person as a non-favorite contact of the current account on a background
 * thread; a null name is stored as an empty string, and only the first list passed to execute is
 * read.
 */
package app.cache

import android.annotation.SuppressLint
import android.os.AsyncTask
import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person

@SuppressLint("StaticFieldLeak")
internal class ContactSaveTask :
    AsyncTask<List<Person>, Unit, Unit>() {
    override fun doInBackground(vararg params: List<Person>?) {
        params[0]?.forEach { person ->
            AppMail.db.contactDao().add(
                Contact(
                    email = person.email,
                    name = person.name ?: "",
                    accountEmail = AccountManager.currentEmail,
                    isFavorite = false
                )
            )
        }
    }
}
