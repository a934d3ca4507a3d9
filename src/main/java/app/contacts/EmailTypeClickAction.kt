/*
 * Turns an email-type callback and one email type into a no-argument action.
 */
package app.contacts

import mail.model.ContactKind

internal class EmailTypeClickAction(
    private val onEmailType: (ContactKind) -> Unit,
    private val type: ContactKind
) : () -> Unit {
    public override fun invoke() {
        onEmailType(type)
    }
}
