/*
 * Handles focus changes on one recipient field: it passes the new focus state to setToggled with
 * the shared toggled state, scrolls the field into view on gaining focus, and then reports the
 * change along with its recipient type.
 */
package app.lantatra.header

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mail.model.RecipientType

internal class FocusChangeHandler(
        private val scope: CoroutineScope,
        private val onChange: (RecipientType, Boolean) -> Unit,
        private val recipientType: RecipientType,
        private val toggled: MutableState<Boolean>,
        private val requester: BringIntoViewRequester
    ) : ((Boolean) -> Unit) {
        override fun invoke(focused: Boolean) {
            setToggled(toggled, focused)
            // bringIntoView suspends, so it runs in a launched coroutine, and onChange does not
            // wait for the scroll to finish.
            if (focused) scope.launch { requester.bringIntoView() }
            onChange(recipientType, focused)
        }
    }
