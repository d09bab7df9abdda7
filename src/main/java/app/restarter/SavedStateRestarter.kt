/*
 * Manages a SavedStateRegistry for a RestarterOwner: attach links it to the owner's lifecycle,
 * restore loads a bundle into it, and saveState writes registered state out. Instances come only
 * from create, and attach must run while the lifecycle is still INITIALIZED.
 */
package app.restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry
import kotlin.jvm.JvmStatic

class SavedStateRestarter private constructor(private val owner: RestarterOwner) {

    private var attached = false

    val savedStateController = SavedStateRegistry()

    fun attach() {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            lifecycle.addObserver(Recreator(owner))
            savedStateController.performAttach(lifecycle)
            attached = true
        } else {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
    }

    /**
     * If not yet attached it attaches first, which throws unless the owner is INITIALIZED; the
     * restore itself throws once the lifecycle is at least STARTED.
     */
    fun restore(bundle: Bundle?) {
        if (!attached) {
            attach()
        }
        val lifecycle = owner.lifecycle
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            savedStateController.performRestore(bundle)
        } else {
            throw IllegalStateException("performRestore cannot be called when owner is ${lifecycle.currentState}")
        }
    }

    fun saveState(outBundle: Bundle) {
        savedStateController.performSave(outBundle)
    }

    companion object Factory {
        @JvmStatic
        fun create(owner: RestarterOwner) = SavedStateRestarter(owner)
    }
}
