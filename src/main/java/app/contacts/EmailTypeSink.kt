package app.contacts

import mail.model.ContactKind

// Ignores the selected email type.
internal object EmailTypeSink : (ContactKind) -> Unit {
    /**
     * Usable wherever a (ContactKind) -> Unit callback is required but no reaction is wanted.
     */
    override fun invoke(type: ContactKind) {
    }
}
