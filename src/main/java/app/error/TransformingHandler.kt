/*
 * ErrorHandler that recovers by turning each exception into replacement data through the supplied
 * function.
 */
package app.error

import errorhandling.ErrorHandler
import errorhandling.HandledException

class TransformingHandler<T>(
    private val produceNewData: (HandledException) -> T
) : ErrorHandler<T> {

    override suspend fun handle(ex: HandledException): T {
        return produceNewData(ex)
    }
}
