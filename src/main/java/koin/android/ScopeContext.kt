/*
 * Resolves Context from a scope and turns any failure into MissingAndroidContextException, whose
 * message points to androidContext().
 */
package koin.android

import android.content.Context
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope

fun Scope.resolveContext(): Context = try {
    get(Context::class, null, null)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
}
