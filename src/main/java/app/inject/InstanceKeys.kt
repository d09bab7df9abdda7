/*
 * Joins class name, qualifier value and scope with colons into one key; a null qualifier leaves
 * the middle segment empty.
 */
package app.inject

import classnames.nameOf
import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier

object InstanceKeys {
    fun createInstanceKey(
        clazz: KClass<*>,
        named: Qualifier?,
        scopeID: Qualifier
    ): String {
        val namedKey = named?.value.orEmpty()
        return "${clazz.nameOf()}:$namedKey:$scopeID"
    }
}
