package app.inject

import di.module.Module
import factory.BeanFactory

data class BeanDefinition<R>(
    val module: Module,
    val factory: BeanFactory<R>
) {
    /**
     * Replaces the generated data-class toString, so output starts with "KoinDefinition", not
     * "BeanDefinition".
     */
    override fun toString(): String = "KoinDefinition(module=$module, factory=$factory)"
}
