/*
 * Immutable row model holding a key, a display value and a checked flag.
 */
package app.checklist2

class CheckItem(
    val key: String,
    val value: String,
    val checked: Boolean
)
