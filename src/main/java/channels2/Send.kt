/*
 * Abstract linked-list node that holds a pending value, with hooks for preparing a resume,
 * handling a close and finishing a resume.
 */
package channels2

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

internal abstract class Send : LockFreeLinkedListNode() {
    abstract fun tryPrepare(otherOp: LockFreeLinkedListNode.PrepareOp): Symbol?
    abstract fun resumeClosed()
    abstract val pendingValue: Any?
    open fun completeResume() {}
}
