/*
 * Builds a DependencyContainer through build() and loads modules into it with overriding allowed
 * and eager creation held back. Eager instances are then created by a separate
 * createEagerInstances call.
 */
package app.di

import app.clock.Clock
import app.logging2.LogLevel
import di.module.Module

/**
 * Builder for configuring a [DependencyContainer]
 */
class ContainerBuilder private constructor() {

    val app = DependencyContainer()

    private var allowOverride = true

    private fun loadModules(modules: List<Module>) {
        // Passing false means loading never creates eager instances, even when callers expect
        // them.
        app.loadModules(modules, allowOverride, false)
    }

    fun createEagerInstances() {
        app.createEagerInstances()
    }

    /**
     * Load the given list of modules
     *
     * @param modules list of modules to load
     */
    fun startWithModules(modules: List<Module>): ContainerBuilder {
        // Timing and the definition count are only gathered when INFO logging is on; both branches
        // load the same modules.
        if (app.logger.isEnabled(LogLevel.INFO)) {
            val time = Clock.now()
            loadModules(modules)
            // The Clock difference divided by 1e6 is the value logged as milliseconds.
            val duration = (Clock.now() - time) / 1e6
            val definitionsCount = app.scopeRegistry.countDefinitions()
            app.logger.log(LogLevel.INFO, "Started $definitionsCount definitions in $duration ms")
        } else {
            loadModules(modules)
        }
        return this
    }

    companion object {

        fun build(): ContainerBuilder {
            return ContainerBuilder()
        }
    }
}
