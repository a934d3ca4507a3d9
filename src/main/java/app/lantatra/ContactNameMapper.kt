/*
 * Turns a contact into its display text through getNameOrEmail.
 */
package app.lantatra

import mail.model.SimpleContact

internal object ContactNameMapper : Function1<SimpleContact, CharSequence> {
    override fun invoke(
        simpleContact: SimpleContact
    ): CharSequence {
        return simpleContact.getNameOrEmail()
    }
}
