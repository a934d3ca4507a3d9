package app.attachment

import androidx.room.withTransaction
import mail.model.Contact
import mail.model.ContactKind
import mail.model.ContactSource
import com.welvelia.android.lordatia.mail.model.toContactDetails
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.contact.ContactIdResponse
import com.welvelia.android.lordatia.ws.group.GroupDtoMapper
import com.welvelia.android.lordatia.ws.group.GroupListResponse
import ws.support.WsResult2
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ContactDataServiceImpl : ContactDataService {

    private suspend fun actuallyRefreshRemoteGroupList(response: GroupListResponse) = coroutineScope {
        val repo = contactGroupLocalRepository
        val local = repo.getAll()
        val localMap = local.associateBy { it.id }
        // Groups match on id; for duplicate ids, associateBy keeps the last entry.
        val remoteMap = response.groupList.associateBy({ it.id.idGroup }) { GroupDtoMapper.toContactGroup(it) }

        val inserts = async { remoteMap.filter { !localMap.containsKey(it.key) }.values.toList() }
        val updates = async {
            remoteMap.filter { localMap.containsKey(it.key) }
                .mapNotNull { map -> localMap[map.key]?.let { map.value.copy(id = it.id) } }
        }
        val removes = async { localMap.filter { !remoteMap.containsKey(it.key) }.values.toList() }

        // The three writes share one transaction, so if any insert, update or delete fails, none
        // of them is kept.
        mailDatabase.withTransaction {
            contactGroupLocalRepository.insertAll(inserts.await())
            contactGroupLocalRepository.updateAll(updates.await())
            contactGroupLocalRepository.deleteGroups(removes.await())
        }
    }

    private suspend fun createOrUpdateContactAsync(
        idContact: WsResult2<ContactIdResponse>,
        contact: Contact
    ): Result<Contact> {
        // Precondition: idContact must be WsResult2.Success; any other result throws
        // ClassCastException here.
        val id = (idContact as WsResult2.Success).value.idContact
        val details = contact.copy(id = id, source = ContactSource.REMOTE).toContactDetails()
        contactLocalRepository.insertContact(details)
        // Re-reads the stored row; a null result becomes UnknownError.
        val createdContact = contactLocalRepository.getContactById(id)
        return if (createdContact != null) Success(createdContact) else UnknownError
    }

    private suspend fun addEmailToContactAsync(
        contact: Contact,
        email: String,
        kind: ContactKind
    ): Result<Contact> {

        // Fills the first empty slot of the given kind; if both slots are set, the contact is left
        // unchanged.
        val element = when (kind) {
            ContactKind.PROFESSIONAL ->
                if (contact.workEmail1.isNullOrEmpty()) contact.copy(workEmail1 = email)
                else if (contact.workEmail2.isNullOrEmpty()) contact.copy(workEmail2 = email)
                else contact

            ContactKind.PERSONAL ->
                if (contact.email1.isNullOrEmpty()) contact.copy(email1 = email)
                else if (contact.email2.isNullOrEmpty()) contact.copy(email2 = email)
                else contact
        }

        return deleteContact(element).await()
    }

}
