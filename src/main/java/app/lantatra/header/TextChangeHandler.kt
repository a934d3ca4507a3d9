/*
 * Forwards each new text value from a recipient field to onValueChange, together with that field's
 * fixed recipient type.
 */
package app.lantatra.header

import mail.model.RecipientType

internal class TextChangeHandler(
        private val onValueChange: (RecipientType, String) -> Unit,
        private val recipientType: RecipientType
    ) : ((String) -> Unit) {
        override fun invoke(newValue: String) { onValueChange(recipientType, newValue) }
    }
