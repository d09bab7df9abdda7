/*
 * Wrappers over SharedPreferencesStore typed by PreferenceKey. Every reader and writer passes its
 * key and value unchanged to the store's matching method; this file only adds the default
 * arguments.
 */
package app.preferences

// The PreferenceKey readers and writers the callers use, keyed by PreferenceKey.value.

fun SharedPreferencesStore.getPreferenceString(key: PreferenceKey, default: String = ""): String =
    getString(key, default)

/**
 * Reads with no default, so the store's one-argument getStringSet decides what an unset key
 * returns.
 */
fun SharedPreferencesStore.getPreferenceStringSet(key: PreferenceKey): Set<String> = getStringSet(key)

/**
 * The same read with an explicit fallback set, which is empty unless one is given.
 */
fun SharedPreferencesStore.getPreferenceStringSetWithDefaults(
    key: PreferenceKey,
    default: Set<String> = emptySet()
): Set<String> = getStringSet(key, default)

fun SharedPreferencesStore.getPreferenceBoolean(key: PreferenceKey, default: Boolean): Boolean =
    getBoolean(key, default)

fun SharedPreferencesStore.getPreferenceInt(key: PreferenceKey, default: Int): Int = getInt(key, default)

fun SharedPreferencesStore.putPreferenceString(key: PreferenceKey, value: String) = putString(key, value)

fun SharedPreferencesStore.putPreferenceStringSet(key: PreferenceKey, value: Set<String>) = putStringSet(key, value)

fun SharedPreferencesStore.putPreferenceBoolean(key: PreferenceKey, value: Boolean) = putBoolean(key, value)

fun SharedPreferencesStore.putPreferenceInt(key: PreferenceKey, value: Int) = putInt(key, value)
