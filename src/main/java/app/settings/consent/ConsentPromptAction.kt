/*
 * Runs a check of whether a consent choice was made and, when none was, calls
 * showMissingChoicesError with the given context; debug builds also show a toast with the outcome
 * first.
 */
package app.settings.consent

import android.content.Context
import android.widget.Toast
import com.welvelia.android.lordatia.BuildConfig
import com.welvelia.android.lordatia.R

internal class ConsentPromptAction(
    private val isChoiceMade: () -> Boolean,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // isChoiceMade is called exactly once. Only debug builds show its Boolean result as a
        // long toast.
        val choiceMade = isChoiceMade()
        if (BuildConfig.DEBUG) {
            val message = if (choiceMade) {
                context.getString(R.string.consent_global_consent_allow)
            } else {
                context.getString(R.string.consent_global_consent_denied)
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
        // This runs in every build type, whether or not the debug toast above was shown.
        if (!choiceMade) {
            showMissingChoicesError(context)
        }
    }
}
