package viewmodel

/**
 * Key/value data handed to a view model factory when it creates a ViewModel.
 */
public abstract class CreationExtras {
    /**
     * Key for a value stored in [CreationExtras].
     */
    public interface Key<T>

    /**
     * Public and mutable. MutableExtras copies it on construction, but reading it is left to each
     * subclass's get.
     */
    public val store: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * A value associated with the [key], or `null` if there is no value associated with the [key]
     */
    public abstract operator fun <T> get(key: Key<T>): T?

    /**
     * [CreationExtras] without any values.
     */
    public object Empty : CreationExtras() {
        /**
         * Returns null for every key and never reads store.
         */
        override fun <T> get(key: Key<T>): T? = null
    }
}
