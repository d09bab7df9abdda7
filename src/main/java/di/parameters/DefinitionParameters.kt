/*
 * Holds a list of values that callers look up by class. Lookup is either positional, with a cursor
 * that advances on each match, or by the first instance anywhere in the list.
 */
package di.parameters

import kotlin.reflect.KClass

open class DefinitionParameters (

    private val _values: List<Any?> = ArrayList(),

    /**
     * Definition parameter mode
     */
    private val preferIndexed: Boolean? = null
) {

    private var index = 0

    private fun <T> findFirst(kc: KClass<*>): T? {
        return _values.find { kc.isInstance(it) } as? T
    }

    private fun <T> findAtIndex(kc: KClass<*>): T? {
        // Indexing is reached only when the list is non-empty, because get checks for that first.
        return (_values[index].let { if (kc.isInstance(it)) it else null } as? T)
            ?.apply { moveNext() }
    }

    open operator fun <T> get(clazz: KClass<*>): T? {
        val preferIndexed = preferIndexed

        return if (_values.isEmpty()) null
        else if (preferIndexed == null) {
            // With no mode set, a positional miss falls back to a search of the whole list.
            findAtIndex(clazz) ?: findFirst(clazz)
        } else if (preferIndexed) {
            findAtIndex(clazz)
        } else {
            findFirst(clazz)
        }
    }

    @PublishedApi
    internal fun moveNext() {
        // The cursor stops at the last element, so later matches there keep returning it.
        if (index < _values.lastIndex)
            index += 1
    }

    override fun toString(): String = "DefinitionParameters${_values.toList()}"
}
