package app.lantatra.header

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import mail.model.RecipientType

private class BackspaceKeyHandler(
        private val textField: LantaTraHeaderTextFieldData,
        private val onBackspace: (RecipientType) -> Unit,
        private val recipientType: RecipientType
    ) : ((KeyEvent) -> Boolean) {
        override fun invoke(keyEvent: KeyEvent): Boolean {
            // Acts only on key release with an empty field, so a backspace that deletes text never
            // also removes a recipient.
            if (keyEvent.type == KeyEventType.KeyUp && keyEvent.key == Key.Backspace && textField.value.isEmpty()) {
                onBackspace(recipientType)
            }
            // Returns false so the event is not consumed and the text field still handles it.
            return false
        }
    }
