/*
 * ErrorHandler that rethrows each exception instead of returning a value.
 */
package app.error

import errorhandling.ErrorHandler
import errorhandling.HandledException

class ThrowingHandler<T> : ErrorHandler<T> {

    override suspend fun handle(ex: HandledException): T {
        throw ex
    }
}
