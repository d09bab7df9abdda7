/*
 * A LifecycleOwner that also exposes a SavedStateRegistry as savedStateController.
 */
package app.restarter

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface RestarterOwner : LifecycleOwner {
    val savedStateController: SavedStateRegistry
}
