package mail.model

import android.content.res.Resources

/**
 * The cancellable state of a component
 *
 * @property cancellable when true, the state is abandonable, false otherwise
 * @property label a functional label providing the meaning of what is currently abortable, empty otherwise
 * @property cancelAction an action allowing to abort the current operation; default is an empty action
 * @property abortCancellation an action to interrupt the cancellation
 *
 */
data class CancellableState(
    val cancellable: Boolean = true,
    val label: (Resources) -> String = DefaultLabel.instance,
    val cancelAction: () -> Unit = DefaultCancelAction.instance,
    val abortCancellation: () -> Unit = DefaultAbortAction.instance
) {
    /**
     * Lambdas compare by identity, so the defaults are shared singletons. Two states built with
     * default callbacks then stay equal; a fresh lambda per instance would break that.
     */
    private class DefaultLabel private constructor() : (Resources) -> String {
        companion object {
            val instance = DefaultLabel()
        }

        /**
         * Gives the empty label documented for states with nothing to abort.
         */
        override fun invoke(resources: Resources): String {
            return ""
        }
    }

    private class DefaultCancelAction private constructor() : () -> Unit {
        companion object {
            val instance = DefaultCancelAction()
        }

        override fun invoke() {

        }
    }

    private class DefaultAbortAction private constructor() : () -> Unit {
        companion object {
            val instance = DefaultAbortAction()
        }

        override fun invoke() {

        }
    }
}
