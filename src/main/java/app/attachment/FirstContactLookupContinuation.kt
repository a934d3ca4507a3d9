package app.attachment

import mail.model.ContactSource
import mail.model.SimpleContact

// Looks the e-mail up among device contacts first, then among remote ones.
internal suspend fun ContactDataServiceImpl.firstContactLookupContinuation(
    c: SimpleContact
): SimpleContact {
    // Without an e-mail there is nothing to look up, so the input comes back unchanged.
    val email = c.email ?: return c
    val dc = deviceRepository.getContactByEmail(email, ContactSource.DEVICE)
    // Remote contacts are searched only when no device contact matches.
    val rc = dc ?: deviceRepository.getContactByEmail(email, ContactSource.REMOTE)
    return rc?.toContactAccount(email) ?: c
}
