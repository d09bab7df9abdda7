/*
 * Registers the given Context in the container as a singleton and returns the builder for
 * chaining. An Application is registered under Application and also bound to Context. Any other
 * Context is registered only under Context. Each branch loads one module holding one singleton
 * factory, which is also added to the root factories when that module is the root.
 */
package koin.android

import android.app.Application
import android.content.Context
import app.di.ContainerBuilder
import app.logging2.LogLevel
import app.dsl.createModule
import app.dsl.registerClass
import app.inject.DefinitionSpec
import app.inject.InstanceDefinition
import app.inject.InstanceKind
import app.instance.SingletonFactory
import app.registry.InstanceRegistry

fun ContainerBuilder.androidContext(androidContext: Context): ContainerBuilder {
    // The level check keeps the message from being logged unless INFO is enabled.
    if (container.logger.isAt(LogLevel.INFO)) container.logger.info("[init] declare Android Context")
    // Choosing the branch on the runtime type lets an Application also be resolved by its own
    // class.
    if (androidContext is Application) {
        container.loadModules(
            listOf(
                createModule {
                    // The factory lambda captures androidContext, so every resolution yields
                    // exactly the instance passed to this function.
                    val definition = InstanceDefinition(
                        InstanceRegistry.defaultQualifier,
                        Application::class,
                        null,
                        { androidContext },
                        InstanceKind.Singleton,
                        emptyList()
                    )
                    val factory = SingletonFactory(definition)
                    addFactory(factory)
                    // Only a root module adds the factory to the root set as well.
                    if (isRoot) {
                        addRootFactory(factory)
                    }
                    // The Application is also resolvable as a plain Context
                    DefinitionSpec(this, factory).registerClass(Context::class)
                }
            )
        )
    } else {
        container.loadModules(
            listOf(
                createModule {
                    val definition = InstanceDefinition(
                        InstanceRegistry.defaultQualifier,
                        Context::class,
                        null,
                        { androidContext },
                        InstanceKind.Singleton,
                        emptyList()
                    )
                    val factory = SingletonFactory(definition)
                    addFactory(factory)
                    if (isRoot) {
                        addRootFactory(factory)
                    }
                    // No extra class is bound here, so this definition answers only for Context.
                    DefinitionSpec(this, factory)
                }
            )
        )
    }
    return this
}
