/*
 * Checks isEnabled on each invocation and calls showMissingChoicesError with the context only when
 * it is false.
 */
package app.settings.consent

import android.content.Context

internal class PromptIfDisabledAction2(
    private val isEnabled: () -> Boolean,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (!isEnabled()) {
            showMissingChoicesError(context)
        }
    }
}
