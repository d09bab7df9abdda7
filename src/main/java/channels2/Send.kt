package channels2

import kotlinx.coroutines.internal.a0_2
import kotlinx.coroutines.internal.o_2

/**
 * Subclasses supply the prepare, close and value hooks; completeResume does nothing unless
 * overridden.
 */
internal abstract class Send : o_2() {
    abstract fun tryPrepare(otherOp: o_2.b_2): a0_2?
    abstract fun resumeClosed()
    abstract val pendingValue: Any?
    open fun completeResume() {}
}
