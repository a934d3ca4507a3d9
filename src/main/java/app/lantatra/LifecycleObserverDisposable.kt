/*
 * Acts as a DisposableEffect result that, once disposed, removes the given observer from the
 * owner's lifecycle.
 */
package app.lantatra

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Make sure we end up removing the observer
        owner.lifecycle.removeObserver(observer)
    }
}
