/*
 * CreationExtras that copies another instance's entries at construction and then allows setting
 * values by key.
 */
package viewmodel

class MutableExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        store.putAll(initialExtras.store)
    }

    override fun <T> get(key: Key<T>): T? = store[key] as? T

    operator fun <T> set(key: Key<T>, value: T) {
        store[key] = value
    }
}
