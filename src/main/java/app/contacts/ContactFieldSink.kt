package app.contacts

import mail.model.ContactKind

// Ignores the selected email type.
internal object ContactFieldSink : (ContactKind) -> Unit {
    /**
     * A singleton, so every caller shares the same no-op callback instance.
     */
    override fun invoke(type: ContactKind) {
    }
}
