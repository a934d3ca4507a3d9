package app.lantatra.header

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import mail.model.RecipientType

internal class BackspaceKeyHandler(
        private val textField: LantaTraHeaderTextFieldData,
        private val onBackspace: (RecipientType) -> Unit,
        private val recipientType: RecipientType
    ) : ((KeyEvent) -> Boolean) {
        private var emptyOnKeyDown = false

        override fun invoke(keyEvent: KeyEvent): Boolean {
            // Acts only on key release when the field was already empty at key press, so a backspace
            // that deletes text never also removes a recipient.
            if (keyEvent.key == Key.Backspace) {
                if (keyEvent.type == KeyEventType.KeyDown) {
                    emptyOnKeyDown = textField.value.isEmpty()
                } else if (keyEvent.type == KeyEventType.KeyUp && emptyOnKeyDown && textField.value.isEmpty()) {
                    onBackspace(recipientType)
                }
            }
            // Returns false so the event is not consumed and the text field still handles it.
            return false
        }
    }
