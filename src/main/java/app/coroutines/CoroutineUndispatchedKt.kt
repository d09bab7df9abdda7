/*
 * Starts a suspend block directly on the caller's thread instead of going through a dispatcher.
 * startCoroutineUndispatched installs the completion's thread context around the first run and
 * restores it afterwards; an immediate result or exception goes straight to the completion.
 * awaitUndispatched runs a block inside a scope coroutine and turns an immediate result into the
 * scope's completed state. It returns COROUTINE_SUSPENDED whenever the block or the scope's
 * children are still running.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // data is the completion, possibly wrapped by the debug probe; every result below is delivered
    // to data, not to completion directly.
    val data = probeCoroutineCreated(completion)
    val value = try {
        val oldContext = completion.context
        val newValue = updateThreadContext(oldContext, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, data)
        } finally {
            // The finally restores the thread context even when the block throws, before the
            // exception reaches the outer catch.
            restoreThreadContext(oldContext, newValue)
        }
    } catch (e: Throwable) {
        data.resumeWith(Result.failure(e))
        return
    }
    // Only resume here when the block finished without suspending
    if (value !== COROUTINE_SUSPENDED) {
        data.resumeWith(Result.success(value as T))
    }
}

fun <R, T> ScopeCoroutine<T>.awaitUndispatched(receiver: R, block: suspend R.() -> T): Any? {
    var state = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes a failed state, so it goes through makeCompletingOnce like a
        // normal result.
        CompletedExceptionally(e)
    }
    return if (state === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
        when (val result = makeCompletingOnce(state)) {
            // The scope still has active children, so completion finishes later and the caller
            // must suspend.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw result.cause
            else -> unboxState(result)
        }
    }
}
