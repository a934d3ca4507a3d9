package app.attachment

import mail.model.Contact
import mail.model.ContactSource
import mail.model.toContactDetails

internal suspend fun ContactDataServiceImpl.refreshContactListContinuation(
    cl: List<Contact>
) {
    // Device contacts are cleared first so the new list replaces them, while remote ones stay.
    deviceRepository.deleteAllFromSource(ContactSource.DEVICE)
    deviceRepository.insertAll(cl.map(Contact::toContactDetails))
}
