package koin.android

import android.content.Context
import app.errors.KoinException
import app.scope.InjectionScope

/**
 * Any failure becomes a KoinException pointing to androidContext(); the original exception is not
 * attached.
 */
fun InjectionScope.resolveContext(): Context = try {
    get(Context::class, null, null)
} catch (e: Exception) {
    throw KoinException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
}
