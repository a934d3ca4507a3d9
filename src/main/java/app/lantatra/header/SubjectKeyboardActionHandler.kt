/*
 * Keyboard action for the subject field that takes the first matching case. Typed text goes to
 * onRecipient as TO; otherwise focus moves on through FocusController. text is fixed at
 * construction, so the handler acts on the input as it was when the handler was created.
 */
package app.lantatra.header

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.lantatra.FocusController
import app.lantatra.FocusController.FocusTarget
import mail.model.RecipientType

class SubjectKeyboardActionHandler(
    private val text: String,
    private val onRecipient: (RecipientType) -> Unit,
    private val headerData: LantaTraHeaderViewData,
    private val focusController: FocusController,
    private val focusTag: MutableState<FocusTarget?>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Non-empty input is handed to onRecipient; otherwise focus moves to the next field
        when {
            text.isNotEmpty() -> {
                onRecipient(RecipientType.TO)
            }

            // Example: with empty text and Cc/Bcc collapsed, focusTag is cleared and Subject is
            // dispatched. With empty text and Cc/Bcc shown, focusTag becomes Cc and Cc is
            // dispatched.
            headerData.ccAndBccAreCollapsed -> {
                focusTag.value = null
                focusController.dispatchFocus(
                    FocusTarget.Subject
                )
            }

            else -> {
                val target = FocusTarget.Cc
                // The tag is set first, so focusTag already holds Cc when dispatchFocus is called.
                focusTag.value = target
                focusController.dispatchFocus(target)
            }
        }
    }
}
