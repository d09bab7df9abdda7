/*
 * Holds optional mail search criteria and reports whether any is set and whether anything besides
 * the query is.
 */
package br.com.obnelia.appmail.model

data class SearchFilter(
    var query: String? = null,
    var to: String? = null,
    var from: String? = null,
    var subject: String? = null,
    var since: String? = null,
    var before: String? = null,
    var hasAttachment: Boolean? = null,
    var unread: Boolean? = null,
    var starred: Boolean? = null,
    var fromList: List<String>? = null
) {

    /**
     * True when query is null; otherwise true only if some set field differs from query, so query
     * "a" with subject "a" gives false.
     */
    val isNotOnlyQuery: Boolean
        get() = query?.let { query ->
            return listParams.any { it != query }
        } ?: true

    fun isValid(): Boolean = listParams.isNotEmpty()

    /**
     * fromList is left out, so it affects neither check.
     */
    private val listParams: List<Any>
        get() = listOfNotNull(
            query,
            to,
            from,
            subject,
            since,
            before,
            hasAttachment,
            unread,
            starred
        )
}
