@file:JvmName("Modules")

package di.module

import org.koin.core.error.DefinitionOverrideException
import org.koin.core.instance.InstanceFactory

/**
 * Recursively flatten modules and its submodule into a Collection of modules
 */
fun flatten(modules: List<Module>): Set<Module> {
    // A set, so a module reached through several parents is kept once, matched by its identity.
    val stack = mutableSetOf<Module>()
    collectModules(modules, stack)
    return stack
}

/**
 * Collect modules within stack set
 */
private fun collectModules(modules: List<Module>, stack: MutableSet<Module>) {
    modules.forEach { module ->
        stack.add(module)
        // Depth first: each module is added before its own submodules are visited.
        collectModules(module.submodules, stack)
    }
}

/**
 * Throws when a definition already exists for the mapping.
 */
@PublishedApi
internal fun throwDuplicate(factory: InstanceFactory<*>, mapping: String): Unit =
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
