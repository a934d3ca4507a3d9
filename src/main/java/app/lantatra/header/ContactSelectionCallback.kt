package app.lantatra.header

import mail.model.RecipientType

/**
 * Callback forwarding the bound [recipient] to [onRecipientSelected].
 *
 * @property onRecipientSelected handler invoked with [recipient].
 * @property recipient the [RecipientType] this callback targets.
 */
internal class ContactSelectionCallback(
    private val onRecipientSelected: (RecipientType) -> Unit,
    private val recipient: RecipientType,
) : () -> Unit {
    /**
     * Forwards the bound [recipient] to [onRecipientSelected].
     */
    override fun invoke() {
        // As a () -> Unit, an instance fits any no-argument callback; recipient is fixed at
        // construction.
        onRecipientSelected(recipient)
    }
}
