/*
 * Enumerates three instance kinds: Singleton, Factory and Scoped.
 */
package app.inject

enum class InstanceKind {
    Singleton,
    Factory,
    Scoped
}
