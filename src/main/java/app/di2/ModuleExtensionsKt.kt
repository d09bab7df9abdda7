/*
 * Adds a class to the definition's module options, then registers the module as the factory under
 * a key built from that class, qualifier and scope.
 */
package app.di2

import app.inject.BeanDefinition
import app.inject.InstanceKeys
import kotlin.reflect.KClass

fun <S: Any> BeanDefinition<out S>.registerClass(clazz: KClass<S>) = apply {
    module.options.classes = module.options.classes + clazz

    val options = module.options

    val key = InstanceKeys.createInstanceKey(clazz, options.qualifier, options.scope)

    factory.putFactory(key, module)
}
