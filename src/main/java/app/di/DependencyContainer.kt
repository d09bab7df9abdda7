/*
 * Holds the instance, scope and property registries and a resolver, each built with a reference to
 * this container, plus a logger that defaults to a no-op. loadModules flattens the modules and
 * hands them to the scope registry and then the instance registry. Eager creation runs either
 * after loading, on request, or through start.
 */
package app.di

import app.clock.Clock
import app.logging2.Logger2
import app.logging2.NoOpLogger
import di.module.Module
import di.module.Modules
import registry.InstanceRegistry
import registry.PropertyRegistry
import registry.ScopeRegistry
import resolver.Resolver

class DependencyContainer {

    val instanceRegistry = InstanceRegistry(this)

    val scopeRegistry = ScopeRegistry(this)

    private val propertyRegistry = PropertyRegistry(this)

    private val resolver = Resolver(this)

    /**
     * Application wide logger
     */
    var logger: Logger2 = NoOpLogger()
        /**
         * Only this class can replace the logger.
         */
        private set

    fun start() {
        instanceRegistry.createEagerInstances()
        scopeRegistry.createEagerInstances()
        propertyRegistry.start()
        resolver.closeAll()
    }

    /**
     * Create all eager instances in the container
     */
    fun createEagerInstances() {
        logger.debug("Create eager instances ...")
        val time = Clock.now()
        instanceRegistry.createEagerInstances()
        scopeRegistry.createEagerScopes()
        val duration = (Clock.now() - time) / 1e6
        logger.debug("Created eager instances in $duration ms")
    }

    fun loadModules(
        modules: List<Module>,
        allowOverride: Boolean = true,
        createEagerInstances: Boolean = false
    ) {
        // Flattening once means both registries receive the same list.
        val flattenedModules = Modules.flatten(modules)
        scopeRegistry.loadModules(flattenedModules, allowOverride)
        instanceRegistry.loadModules(flattenedModules)
        // With the default false, callers must call createEagerInstances themselves.
        if (createEagerInstances) createEagerInstances()
    }
}
