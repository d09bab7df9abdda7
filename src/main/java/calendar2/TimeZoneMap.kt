/*
 * Loads a string-to-string map from a bundled JSON resource, which Gson deserializes directly into
 * this HashMap subclass.
 */
package calendar2

import android.content.Context
import br.com.obnelia.mail.uolhost.R
import com.google.gson.Gson
import java.io.InputStreamReader

class TimeZoneMap: HashMap<String, String>() {

    companion object {
        // Reads the bundled timezone mapping from the raw JSON resource.
        fun loadTimeZones(context: Context): TimeZoneMap {
            // use closes the reader even when Gson throws on malformed JSON.
            return InputStreamReader(
                context.resources.openRawResource(R.raw.timezones), Charsets.UTF_8
            ).use { reader ->
                Gson().fromJson(reader, TimeZoneMap::class.java)
            }
        }
    }

}
