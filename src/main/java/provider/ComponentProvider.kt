package provider

import app.di.DependencyContainer
import locator.ServiceLocator

/**
 * Gives access to the shared [DependencyContainer].
 */
interface ComponentProvider {

    /**
     * Returns the shared dependency container.
     */
    fun getService(): DependencyContainer = ServiceLocator.defaultContext().get()
}
