/*
 * Preference store bound to the private SharedPreferences file named "mailPrefs".
 */
package app.preferences

import android.content.Context

class MailPreferences(context: Context) : SharedPreferencesStore(context, "mailPrefs") {

    companion object

}
