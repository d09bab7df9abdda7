/*
 * Holds one immutable string key and its string value.
 */
package analytics

class KeyValuePair(
    val key: String,
    val value: String
) {

    companion object

}
