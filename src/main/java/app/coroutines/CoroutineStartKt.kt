/*
 * Starts coroutines through their interceptor, so the first step is dispatched with cancellation
 * support. If starting itself throws, the completion continuation is failed with that error and
 * the error is then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes an already-created continuation. A failure while starting is reported to fatalCompletion
 * rather than to the receiver itself.
 */
fun Continuation<Unit>.startCoroutineOrFail(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeFailureAndRethrow(fatalCompletion, e)
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
        receiver: R, completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is created unintercepted, then wrapped by the context's interceptor.
        // onCancellation is passed through unchanged to the cancellable resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeFailureAndRethrow(completion, e)
    }
}

// Fails the completion with the error, then rethrows it to the caller.
private fun resumeFailureAndRethrow(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}
