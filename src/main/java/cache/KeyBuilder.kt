/*
 * Builds a cache key by joining key, email and every added param with '#', in the order they were
 * added.
 */
package cache

internal class KeyBuilder(private val key: String, private val email: String) {

    private val params: MutableList<String> = ArrayList()

    fun addParams(items: List<String>): KeyBuilder {
        params.addAll(items)
        return this
    }

    fun build(): String {
        // For example, key MAIL_LIST, email user and param 3 give MAIL_LIST#user#3.
        var result = "$key#$email"

        this.params.forEach { item -> result += "#$item" }

        return result
    }

}
