/*
 * Wraps a screen description in a single-entry map, keyed cd_screen_description, for use as
 * tracking dimensions.
 */
package analytics

fun screenDescription(description: String): Map<String, String> = mapOf(
    "cd_screen_description" to description
)
