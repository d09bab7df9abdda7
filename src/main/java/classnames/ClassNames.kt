package classnames

import app.clock.ReflectionSupport
import kotlin.reflect.KClass

/**
 * Entries are never evicted.
 */
private val nameCache = ReflectionSupport.createMap<KClass<*>, String>()

fun KClass<*>.nameOf(): String {
  // On a miss the name is computed and stored for later calls.
  return nameCache[this] ?: this.computeName()
}

fun KClass<*>.computeName(): String { return ReflectionSupport.className(this).also {
  nameCache[this] = it
}}
