/*
 * Picks the transition between two control panel states by comparing NavLevel ordinals: a lower
 * target level gets the backward transform, a higher one the forward transform, and an equal level
 * the default.
 */
package controlpanel

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform

object ContentTransitionSelector : (AnimatedContentScope<ControlPanelViewData>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentScope<ControlPanelViewData>): ContentTransform = when {
        scope.targetState.navLevel.ordinal < scope.initialState.navLevel.ordinal -> backwardContentTransform()
        scope.targetState.navLevel.ordinal > scope.initialState.navLevel.ordinal -> forwardContentTransform()
        else -> defaultContentTransform()
    }
}
