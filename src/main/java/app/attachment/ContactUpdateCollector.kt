package app.attachment

import app.database.entity.ContactEntity

class ContactUpdateCollector(private val current: Map<Long, ContactEntity>, private val updated: Map<Long, ContactEntity>) {
    // Keeps the current entries that also have an update and copies the updated contact id onto them
    fun collect(): List<ContactEntity> {
        return current
            .filterKeys { key -> updated.keys.contains(key) }
            .mapNotNull { entry ->
                val localId = entry.key
                val updateInfo = updated[localId]
                // If the update's contactId is null, the entry is dropped instead of being copied
                // with a null id.
                entry.value.copy(id = updateInfo?.id ?: return@mapNotNull null)
            }
    }
}
