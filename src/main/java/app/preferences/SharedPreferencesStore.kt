/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each accessor takes a
 * String key, and most also have a PreferenceKey overload that forwards key.value. Every write
 * opens a fresh editor and calls apply(), which updates memory at once and writes to disk
 * asynchronously. Consecutive puts are therefore separate commits.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

open class SharedPreferencesStore(context: Context, private val name: String) {

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun getEditor(): SharedPreferences.Editor = preferences.edit()

    fun contains(key: String) = preferences.contains(key)

    /**
     * Reading a key with a getter of a different type from the one it was stored with throws
     * ClassCastException.
     */
    fun getBoolean(key: String, defValue: Boolean = false) = preferences.getBoolean(key, defValue)

    /**
     * Unlike the String overload, this overload needs the default passed explicitly.
     */
    fun getBoolean(key: PreferenceKey, value: Boolean) = getBoolean(key.value, value)

    fun getInt(key: String, defValue: Int = 0): Int = preferences.getInt(key, defValue)

    fun getInt(key: PreferenceKey, value: Int) = getInt(key.value, value)

    /**
     * getLong and putLong have no PreferenceKey overload, so they take raw string keys only.
     */
    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    /**
     * Returns defValue when the key is absent, and the elvis guarantees a non-null result.
     */
    fun getString(key: String, defValue: String = ""): String = preferences.getString(key, defValue) ?: ""

    fun getString(key: PreferenceKey, value: String = "") = getString(key.value, value)

    /**
     * The returned set may be the stored instance, so callers should copy it before changing it.
     */
    fun getStringSet(key: String, defValue: Set<String>): Set<String> = preferences.getStringSet(key, defValue) ?: mutableSetOf()

    fun getStringSet(key: PreferenceKey, value: Set<String> = setOf()) = getStringSet(key.value, value)

    fun putBoolean(key: String, value: Boolean) {
        // with() scopes the calls to the editor, so putBoolean and apply here are the editor's
        // methods, not this class's overloads.
        with(getEditor()) {
            putBoolean(key, value)
            apply()
        }
    }

    fun putBoolean(key: PreferenceKey, value: Boolean) {
        putBoolean(key.value, value)
    }

    fun putInt(key: String, value: Int) {
        with(getEditor()) {
            putInt(key, value)
            apply()
        }
    }

    fun putInt(key: PreferenceKey, value: Int) {
        putInt(key.value, value)
    }

    fun putLong(key: String, value: Long) {
        with(getEditor()) {
            putLong(key, value)
            apply()
        }
    }

    fun putString(key: String, value: String) {
        with(getEditor()) {
            putString(key, value)
            apply()
        }
    }

    fun putString(key: PreferenceKey, value: String) {
        putString(key.value, value)
    }

    fun putStringSet(key: String, set: Set<String>) {
        with(getEditor()) {
            putStringSet(key, set)
            apply()
        }
    }

    fun putStringSet(key: PreferenceKey, value: Set<String>) {
        putStringSet(key.value, value)
    }

}
