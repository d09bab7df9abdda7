/*
 * Keeps the current account's recent search queries, newest first and without repeats, and writes
 * every change to the disk cache. loadSuggestions appends the stored queries to the in-memory list
 * and runs its callback after the asynchronous read.
 */
package app.attachment

import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import cache.CacheKey

class SearchHistory(private val maxSize: Int) {

    private var history = mutableListOf<String>()
    /**
     * Built once on first use, so it stays bound to the account that is current at that moment.
     */
    private val storageKey by lazy { CacheKey.VIEW_SUGGESTIONS.buildKey(AccountManager.currentEmail) }

    private fun save() {
        // Trims to the newest maxSize entries before writing.
        if (history.size > maxSize) {
            history = history.subList(0, maxSize)
        }
        AppMail.cacheDisk.putAsync(storageKey, history)
    }

    fun addQuery(query: String) {
        if (history.contains(query)) {
            history.remove(query)
        }

        // Example: history [a, b] followed by addQuery("b") gives [b, a].
        history.add(0, query)

        save()
    }

    fun removeQuery(query: String) {
        if (history.contains(query)) {
            history.remove(query)
        }

        save()
    }

    fun loadSuggestions(onUserSuggestionLoaded: () -> Unit) {
        AppMail.cacheDisk.getAsync(storageKey, Array<String>::class.java) {
            if (!it.isNullOrEmpty()) {
                history.addAll(it)
            }
            onUserSuggestionLoaded()
        }
    }

    fun filterQueries(query: String): List<String> {
        return history.filter { it.contains(query) }
    }
}
