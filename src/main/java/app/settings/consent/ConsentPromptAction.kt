package app.settings.consent

import android.content.Context

internal class ConsentPromptAction(
    private val isChoiceMade: () -> Boolean,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // Shows the error only when no choice was made; otherwise does nothing.
        if (!isChoiceMade()) {
            showMissingChoicesError(context)
        }
    }
}
