/*
 * Pairs a module with an instance factory; toString labels them KoinDefinition.
 */
package app.inject

import di.module.Module
import org.koin.core.instance.InstanceFactory

data class BeanDefinition<R>(
    val module: Module,
    val factory: InstanceFactory<R>
) {
    override fun toString(): String = "KoinDefinition(module=$module, factory=$factory)"
}
