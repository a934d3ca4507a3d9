package app.attachment

import app.database.entity.ContactEntity
import kotlinx.coroutines.Deferred

internal suspend fun ContactDataServiceImpl.updateContactListContinuation(
    ti: Deferred<List<ContactEntity>>,
    tu: Deferred<List<ContactEntity>>,
    td: Deferred<List<ContactEntity>>
) {
    // Inserts, updates, then deletes, each waiting only for its own list.
    deviceRepository.insertAll(ti.await())
    deviceRepository.updateAll(tu.await())
    deviceRepository.deleteContacts(td.await())
}
