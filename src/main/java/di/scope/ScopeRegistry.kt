/*
 * Keeps Scope objects keyed by string; closeAll calls close on each stored scope.
 */
package di.scope

import app.di.DependencyContainer
import java.util.HashMap

class ScopeRegistry(private val koin: DependencyContainer) {
    private val scopes = HashMap<String, Scope>()

    fun closeAll() {
        scopes.values.forEach { it.close() }
    }
}
