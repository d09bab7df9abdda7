/*
 * nameOf returns a class name already stored for a KClass; on a miss, computeName gets the name
 * from KoinPlatformTools and stores it.
 */
package classnames

import org.koin.mp.KoinPlatformTools
import kotlin.reflect.KClass

private val nameCache = KoinPlatformTools.safeHashMap<KClass<*>, String>()

fun KClass<*>.nameOf(): String {
  return nameCache[this] ?: this.computeName()
}

fun KClass<*>.computeName(): String { return KoinPlatformTools.getClassName(this).also {
  nameCache[this] = it
}}
