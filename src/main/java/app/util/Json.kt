/*
 * Flattens a JSONObject one level into a map. Nested objects and arrays are stored as their JSON
 * text, and a key whose value cannot be read is left out.
 */
package app.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    keys().forEach { key ->
        val value = try {
            get(key)
        } catch (_: JSONException) {
            null
        }
        if (value is JSONObject || value is JSONArray) {
            map[key] = value.toString()
        } else {
            // A JSON null comes back as JSONObject.NULL, which is not null here, so it is kept as
            // a value.
            if (value != null) {
                map[key] = value
            }
        }
    }
    return map
}
