/*
 * Collects class-to-lambda pairs in call order and turns them into a ViewModelProvider.Factory.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerBuilder {
    private val initializers = mutableListOf<Initializer<*>>()

    fun <T : ViewModel> add(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        initializers.add(Initializer(clazz.java, initializer))
    }

    /**
     * Keeps registration order, so when one class is added twice the factory ends up using the
     * later lambda.
     */
    fun build(): ViewModelProvider.Factory = InitializerFactory(*initializers.toTypedArray())
}
