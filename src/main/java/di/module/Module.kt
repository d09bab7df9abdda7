package di.module

import app.inject.InstanceKeys
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.qualifier.Qualifier
import org.koin.mp.KoinPlatformTools

class Module(private val root: Boolean = false) {

    val isRoot: Boolean
        get() = root

    /**
     * Generated once per instance; equality and hash use only this, so two modules with identical
     * contents are still distinct.
     */
    private val identity = KoinPlatformTools.generateId()

    /**
     * The inner manager of the module, where the single instance factories are stored.
     */
    val singleDefinitions = hashSetOf<SingleInstanceFactory<*>>()

    /**
     * The inner manager of the module, where the factories are stored by their mapping key.
     */
    val factories = hashMapOf<String, InstanceFactory<*>>()

    val extensions = hashSetOf<Qualifier>()

    /**
     * The inner manager of submodules
     */
    val submodules: MutableList<Module> = arrayListOf()

    /**
     * Registers the factory under the key built from its definition.
     */
    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        // The key combines primary type, qualifier and scope qualifier. A later factory with the
        // same three silently replaces the earlier one.
        val key = instanceFactory.beanDefinition
        putFactory(
            mapping = InstanceKeys.createInstanceKey(key.primaryType, key.qualifier, key.scopeQualifier),
            factory = instanceFactory
        )
    }

    fun registerSingle(instanceFactory: SingleInstanceFactory<*>) {
        singleDefinitions.add(instanceFactory)
    }

    /**
     * Stores the factory under the given mapping key, replacing any previous one.
     */
    @PublishedApi
    internal fun putFactory(mapping: String, factory: InstanceFactory<*>) {
        factories[mapping] = factory
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so a subclass instance never equals a Module.
        return if (other?.javaClass == Module::class.java) (other as Module).identity == identity else false
    }

    override fun hashCode(): Int = identity.hashCode()
}
