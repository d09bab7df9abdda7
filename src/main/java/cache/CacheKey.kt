/*
 * Lists the cached data kinds; buildKey converts params to strings and joins them with the name
 * and email.
 */
package cache

enum class CacheKey {
    VIEW_FOLDERS,
    VIEW_SUGGESTIONS,
    USER_INFO,
    SUB_FOLDERS,
    MAIL_LIST;

    fun buildKey(email: String, vararg params: Any): String {

        val parms = params.map { it.toString() }

        return KeyBuilder(this.name, email).addParams(parms).build()
    }

}
