/*
 * Keeps a local store of contacts and contact groups in step with two origins, a remote web
 * service and the device address book, and answers reads and lookups from that store. Reads hand
 * back DAO flows filtered by ContactSource. Refreshes run in coroutines on mailStore.diskScope and
 * write their changes inside mailDatabase transactions. Saving, adding an email and deleting call
 * the web service first and write the database only on a WsResult.Success. Email lookups try
 * DEVICE rows before REMOTE ones.
 */
package app.attachment

import android.content.ContentResolver
import android.provider.ContactsContract
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.room.withTransaction
import app.database.entity.ContactEntity
import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.contact.ContactDTO
import com.welvelia.android.lordatia.ws.contact.ContactWsProvider
import com.welvelia.android.lordatia.ws.group.GroupWsProvider
import contacts.toEntity
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mail.database.dao.ContactDao
import mail.database.dao.ContactGroupDao
import mail.model.Contact
import mail.model.ContactKind
import mail.model.ContactSource
import mail.model.ContactGroup
import mail.model.Searchable
import mail.model.SimpleContact
import mail.model.toContactDetails
import mail.model.toSettings
import ws.support.WsResult
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.ws.contact.ContactIdResponse
import com.welvelia.android.lordatia.ws.group.GroupDtoMapper
import com.welvelia.android.lordatia.ws.group.GroupListResponse
import kotlinx.coroutines.coroutineScope

/**
 * Every DAO and web-service handle below is created lazily on first use, so constructing the
 * service does no database or network work.
 */
class ContactDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector), ContactRepository {

    private val contactDao : ContactDao by lazy { mailDatabase.contactDao() }
    private val contactGroupDao : ContactGroupDao by lazy { mailDatabase.contactGroupDao() }
    /**
     * The supplier object is the lazy initializer, so it runs once, on first access, under lazy's
     * default synchronized mode.
     */
    private val contactWebService: ContactWsProvider by lazy(ContactServiceSupplier(injector))
    private val groupWebService: GroupWsProvider by lazy(GroupServiceInitializer(injector))

    override fun observeRemoteGroups(): Flow<List<ContactGroup>> {
        return contactGroupDao.observeBySource(ContactSource.REMOTE)
    }

    /**
     * DEVICE groups are the rows that refreshLocalGroupList writes; they are replaced as a whole
     * on each device refresh.
     */
    override fun observeDeviceGroups(): Flow<List<ContactGroup>> {
        return contactGroupDao.observeBySource(ContactSource.DEVICE)
    }

    override fun observeRemoteContacts(): Flow<List<Contact>> {
        return contactDao.getContactsFlowBySource(ContactSource.REMOTE)
    }

    override fun observeDeviceContacts(): Flow<List<Contact>> {
        return contactDao.getContactsFlowBySource(ContactSource.DEVICE)
    }

    override fun observeContact(contactId : Long, contactSource : ContactSource): Flow<Contact> {
        return contactDao.observeContact(contactId, contactSource)
    }

    override suspend fun getAutoCompletionContacts(keywords: List<String>): List<Searchable> {
        // The lengths of all keywords are summed, so ["a"] (total 1) and an empty list (total 0)
        // return nothing, while ["a", "b"] (total 2) runs both searches.
        val keywordLength = keywords.fold(0) { acc, s -> acc + s.length }
        if (keywordLength <= 1) {
            return emptyList()
        }

        val listOfContacts = contactDao.searchFromMailaddressBook(keywords)
        val listOfGroups = contactGroupDao.searchByKeywords(keywords, true)

        // Contacts always come before groups in the combined result.
        return listOfContacts + listOfGroups
    }

    override fun deleteContactAsync(contact: Contact): Deferred<Result<*>> {
        // The local row is removed only after the server accepts the delete, which gives Idle. A
        // Failure maps to NetworkError, and any other result, such as WsResult.Error, maps to
        // UnknownError; in both cases the row stays.
        return scope.async(mailStore.diskScope) {
            val result = contactWebService.deleteContactList(listOf(contact.id))
            if (result is WsResult.Success) {
                contactDao.deleteContact(contact.toContactDetails())
                Idle
            } else if (result is WsResult.Failure) {
                SendMailError.NetworkError
            } else {
                UnknownError
            }
        }
    }

    override fun reset() {
        super.reset()
    }

    //-----------------------------------------------------------------------------------------------
    //
    //     R E F R E S H I N G   C O N T A C T S
    //
    //-----------------------------------------------------------------------------------------------

    override fun refreshRemoteContactList(): Job {
        // Contacts and then groups refresh one after the other in the same coroutine, so an
        // exception in the contact step means the group step never runs.
        return scope.launch(mailStore.diskScope) {
            actuallyRefreshRemoteContactList()
            actuallyRefreshRemoteGroupList()
        }
    }

    /**
     * Only a Success changes the database; on Error or Failure the stored remote contacts stay as
     * they are.
     */
    private suspend fun actuallyRefreshRemoteContactList() {
        val result = contactWebService.getContactList()
        if (result is WsResult.Success) {
            // update DB
            updateContactListDb(result.value.contactList)
        }
        if (result is WsResult.Error) {
        }
        if (result is WsResult.Failure) {
        }
    }

    private suspend fun actuallyRefreshRemoteGroupList() {
        val result = groupWebService.getGroupList()
        if (result is WsResult.Success) {
            // update DB
            withContext(mailStore.diskScope) {
                // Calls the overload that takes the group response and applies the diff.
                actuallyRefreshRemoteGroupList(result.value)
            }
        }
        if (result is WsResult.Error) {
        }
        if (result is WsResult.Failure) {
        }
    }

    @WorkerThread
    private suspend fun updateContactListDb(contactList: List<ContactDTO>?) {
        // The local map holds only the entities that getContactEntitiesBySkipList returns. The
        // three change lists are built concurrently as async children of this scope, then awaited
        // and written inside one transaction, so a failure in any write rolls back all three.
        withContext(mailStore.diskScope) {
            // compute list 1 => to be inserted
            val localMap: Map<Long, ContactEntity> = contactDao.getContactEntitiesBySkipList().map { it.id to it }.toMap()

            // A null list counts as empty. When two DTOs share an idContact, toMap keeps the later
            // one.
            val remoteMap: Map<Long, ContactEntity> = (contactList ?: mutableListOf()).map {
                it.id.idContact to it.toEntity()
            }.toMap()

            val insertListAsync = async {
                toInsertContacts(remoteMap, localMap)
            }

            // compute list 2 => to be updated
            val updateListAsync = async {
                ContactUpdateCollector(remoteMap, localMap).collect()
            }

            // compute list 3 => to be deleted
            val deleteListAsync = async {
                toDeleteContacts(localMap, remoteMap)
            }

            mailDatabase.withTransaction {
                updateContactListContinuation(insertListAsync, updateListAsync, deleteListAsync)
            }
        }

    }

    /**
     * Runs on scope's own dispatcher rather than diskScope and uses the DAO's default source
     * argument, unlike the DEVICE query below.
     */
    fun getRemoteContactListAsync(): Deferred<List<Contact>> {
        return scope.async { contactDao.getAllBySource() }
    }

    private fun getLocalContactListAsync(): Deferred<List<Contact>> {
        return scope.async { contactDao.getAllBySource(ContactSource.DEVICE) }
    }

    override fun refreshLocalContactList(): Job {
        // Each email row from the address book carries one address. Rows with the same CONTACT_ID
        // merge into one Contact in mapOfContacts. For example, contact 7 with rows HOME a, WORK
        // b, OTHER c and MOBILE d ends with email1=a, workEmail1=b and email2=c, and d is dropped
        // because both personal slots are full.
        val result = scope.launch(mailStore.diskScope) {
            val mapOfContacts = mutableMapOf<Long, Contact>()
            val resolver = injector.applicationContext.contentResolver

            val projection = arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE)
            try {
                resolver.queryContacts(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection)?.use { cursor ->
                    var contact: Contact? = null
                    while (cursor.moveToNext()) {
                        val idContact: Long = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID).takeIf { it != -1 }?.let { cursor.getLong(it) } ?: 0L
                        val displayName: String? = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME).takeIf { it != -1 }?.let { cursor.getString(it) }
                        val email: String? = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA).takeIf { it != -1 }?.let { cursor.getString(it) }
                        // A missing TYPE column counts as TYPE_HOME, which sends the address to
                        // the personal slots.
                        val type: Int = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE).takeIf { it != -1 }?.let { cursor.getInt(it) } ?: ContactsContract.CommonDataKinds.Email.TYPE_HOME
                        // Rows with no contact id (read as 0) or no address are skipped.
                        if (idContact != 0L && email != null) {
                            // The first row of a contact creates it with the display name as
                            // lastname; later rows reuse the mapped entry and ignore their own
                            // name.
                            contact = mapOfContacts[idContact] ?: Contact(id = idContact, lastname = displayName, source = ContactSource.DEVICE)
                            contact = when (type) {
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK -> {
                                    if (contact.workEmail1 == null) {
                                        contact.copy(workEmail1 = email)
                                    } else if (contact.workEmail2 == null) {
                                        contact.copy(workEmail2 = email)
                                    } else {
                                        contact
                                    }
                                }
                                else -> {
                                    // we don't care of differencing types apart from work, others goes to the first free slot
                                    if (contact.email1 == null) {
                                        contact.copy(email1 = email)
                                    } else if (contact.email2 == null) {
                                        contact.copy(email2 = email)
                                    } else {
                                        contact
                                    }
                                }
                            }
                            // copy returns a new object, so the map entry must be replaced for the
                            // next row of the same contact to see the filled slot.
                            mapOfContacts[idContact] = contact
                        }
                    }
                }
            } catch (ex: SecurityException) {
                // Without contacts permission the coroutine ends before the group refresh and the
                // database write, so the stored DEVICE rows are kept.
                return@launch // do nothing
            }
            val contactList = mapOfContacts.values.toList()
            // This call sets the groups field on these same Contact objects, so it must finish
            // before they are converted and inserted below.
            refreshLocalGroupList(contactList)
            mailDatabase.withTransaction {
                // Inside the transaction, all DEVICE contacts are deleted and the fresh list is
                // inserted, so a crash between the two steps leaves the old rows.
                refreshContactListContinuation(contactList)
            }
        }
        return result
    }

    /**
     * For each device group, the member rows are those whose DATA1 equals the group id. A member
     * is kept only if it has a non-empty email, and groups left with no kept members are dropped.
     * A SecurityException anywhere in the queries returns before contacts are tagged or groups are
     * saved.
     */
    private suspend fun refreshLocalGroupList(contactList: List<Contact>) {
        val mapOfContactId = mutableMapOf<Long, MutableList<Long>>()
        val mapOfGroup = mutableMapOf<Long, ContactGroup>()
        val resolver = injector.applicationContext.contentResolver
        val projection = arrayOf(ContactsContract.Groups._ID, ContactsContract.Groups.TITLE)
        try {
            resolver.queryContacts(ContactsContract.Groups.CONTENT_URI, projection)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val groupId: Long = cursor.getColumnIndex(ContactsContract.Groups._ID).takeIf { it != -1 }?.let { cursor.getLong(it) } ?: 0L
                    val displayName: String? = cursor.getColumnIndex(ContactsContract.Groups.TITLE).takeIf { it != -1 }?.let { cursor.getString(it) }

                    if (groupId != 0L) {
                        resolver.queryContacts(
                                ContactsContract.Data.CONTENT_URI,
                                arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID),
                                "${ContactsContract.Data.DATA1}=${groupId}",
                                null,
                                "${ContactsContract.Contacts.DISPLAY_NAME} COLLATE LOCALIZED ASC"
                        )?.use { contactCursor ->
                            var listOfContactId = mapOfContactId[groupId] ?: mutableListOf()
                            while (contactCursor.moveToNext()) {
                                val idContact: Long = contactCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID).takeIf { it != -1 }?.let { contactCursor.getLong(it) } ?: 0L
                                val name: String? = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME).takeIf { it != -1 }?.let { contactCursor.getString(it) }
                                // then only add to list if only has email address defined
                                if (hasSingleEmailAddress(resolver, idContact)) {
                                    listOfContactId.add(idContact)
                                }
                            }
                            // if list not empty add to list of ContactGroup
                            if (listOfContactId.isNotEmpty()) {
                                // nbContact is the number of kept member rows, counting any
                                // repeated contact id.
                                mapOfGroup[groupId] = ContactGroup(id = groupId, displayName = displayName, nbContact = listOfContactId.size, isGroup = true, source = ContactSource.DEVICE)
                                mapOfContactId[groupId] = listOfContactId
                            }
                        }
                    }
                }
            }
        } catch (ex: SecurityException) {
            return // do nothing
        }
        // add group to flagged contact
        for (contact in contactList) {
            val listOfGroupId = mutableListOf<Long>()
            for ((key, value) in mapOfContactId) {
                if (value.contains(contact.id)) {
                    listOfGroupId.add(key)
                }
            }
            if (listOfGroupId.isNotEmpty()) {
                contact.groups = joinGroupIds(listOfGroupId)
            }
        }
        // save list of ContactGroup
        mailDatabase.withTransaction {
            // Device groups are replaced as a whole, with the delete and insert in one
            // transaction.
            contactGroupDao.deleteBySource(ContactSource.DEVICE)
            val listOfContactGroup = mapOfGroup.values.map { group -> group.toSettings() }
            contactGroupDao.insertAll(listOfContactGroup)
        }
    }

    /**
     * Returns true as soon as any email row for the contact has a non-empty address. It returns
     * false for id 0, for a null cursor, or when no row has an address.
     */
    private fun hasSingleEmailAddress(resolver: ContentResolver, idContact: Long): Boolean {
        if (idContact == 0L) return false
        val projection = arrayOf(ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.CONTACT_ID)
        val cursor = resolver.queryContacts(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, "${ContactsContract.CommonDataKinds.Email.CONTACT_ID}=$idContact", null, null) ?: return false
        cursor.use {
            var hasEmail = false
            while (!hasEmail && it.moveToNext()) {
                hasEmail = !it.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA).takeIf { index -> index != -1 }?.let { index -> it.getString(index) }.isNullOrEmpty()
            }
            return hasEmail
        }
    }

    override fun getContactByEmailAsync(email: String): Deferred<Contact?> {
        // All DEVICE contacts are loaded and searched in memory first. Remote contacts are loaded
        // only if none matches, and the match uses contains on each contact's address list.
        return scope.async(mailStore.diskScope) {
            // look through LOCAL contacts
            getLocalContactListAsync().await().firstOrNull { it.getEmailAddresses().contains(email) } ?: getRemoteContactListAsync().await().firstOrNull {
                it.getEmailAddresses().contains(email)
            }
        }
    }

    override fun observeContactMap(): Flow<Map<String, SimpleContact>> {
        // Each emission of the full contact table is rebuilt into a fresh email-to-contact map.
        return contactDao.getAllFlow().map { contactList -> buildSimpleContactMap(contactList) }
    }

    override fun liveContactMap(): LiveData<Map<String, SimpleContact>> {
        // LiveData.map runs its function on the main thread, so the map is built there for every
        // table change.
        return contactDao.getAllFlow().asLiveData().map { contactList ->
            buildSimpleContactMap(contactList)
        }
    }

    override fun mergeContacts(simpleContacts: List<SimpleContact>): Deferred<List<SimpleContact>> {
        // Each SimpleContact gets its own lookup coroutine. awaitAll returns results in input
        // order and throws if any single lookup fails.
        return scope.async(mailStore.diskScope) {
            contactsByEmailContinuation(simpleContacts)
        }
    }

    private fun mergeContactAsync(simpleContact: SimpleContact): Deferred<SimpleContact> {
        return scope.async(mailStore.diskScope) {
            firstContactLookupContinuation(simpleContact)
        }
    }

    override fun saveContact(contact: Contact): Deferred<Result<Contact>> {
        // The server write comes first, and only a Success reaches the database; see
        // createOrUpdateContactContinuation.
        return scope.async(mailStore.diskScope) {
            createOrUpdateContactContinuation(this, contact)
        }
    }

    override fun addContactEmail(contact: Contact, emailToAdd: String, emailType: ContactKind): Deferred<Result<Contact>>  {
        return scope.async(mailStore.diskScope) {
            // The nested saveContact starts another diskScope coroutine and awaits it, so this
            // Deferred completes only after the server call and the database write.
            addEmailToContactAsync(contact, emailToAdd, emailType)
        }
    }

    private fun buildSimpleContactMap(contactList: List<Contact>): Map<String, SimpleContact> {
        // first contact found for a given email address wins
        val contacts = LinkedHashMap<String, SimpleContact>()
        for (contact in contactList.filter { contact -> contact.hasAnyEmail() }) {
            for (email in contact.getEmailAddresses()) {
                if (!email.isBlank() && contacts[email] == null) {
                    contacts[email] = contact.toContactAccount(email)
                }
            }
        }
        return contacts
    }

    /**
     * Callers must pass a non-empty list: an empty one leaves groups empty, so length - 1 is -1
     * and substring throws. For [3, 9], the string "3,9," is cut to "3,9".
     */
    private fun joinGroupIds(listOfGroupId: MutableList<Long>): String {
        var groups = ""
        for (i in listOfGroupId) {
            groups += "$i,"
        }
        return groups.substring(0, groups.length - 1)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ContactDataServiceImpl::class.java)
    }

    /**
     * Remote groups are matched to stored REMOTE groups by id. Ids present only remotely are
     * inserted, ids present in both are updated with the remote values, and ids present only
     * locally are deleted. When ids repeat, associateBy keeps the last entry.
     */
    private suspend fun actuallyRefreshRemoteGroupList(response: GroupListResponse) = coroutineScope {
        val local = contactGroupDao.getAll().filter { it.source == ContactSource.REMOTE }
        val localMap = local.associateBy { it.id }
        val remoteMap = response.groupList.associateBy({ it.id.idGroup }) { GroupDtoMapper.toContactGroup(it) }

        val inserts = async { remoteMap.filter { !localMap.containsKey(it.key) }.values.toList() }
        val updates = async {
            remoteMap.filter { localMap.containsKey(it.key) }
                .mapNotNull { map -> localMap[map.key]?.let { map.value.copy(id = it.id) } }
        }
        val removes = async { localMap.filter { !remoteMap.containsKey(it.key) }.values.toList() }

        mailDatabase.withTransaction {
            // All three lists are awaited and written in one transaction, in the order insert,
            // update, delete.
            contactGroupDao.insertAll(inserts.await())
            contactGroupDao.updateAll(updates.await())
            contactGroupDao.deleteGroups(removes.await())
        }
    }

    private suspend fun createOrUpdateContactAsync(
        idContact: WsResult<ContactIdResponse>,
        contact: Contact
    ): Result<Contact> {
        // Precondition: idContact must be WsResult.Success; any other result throws
        // ClassCastException here.
        val id = (idContact as WsResult.Success).value.idContact
        // The row is stored under the id the server returned and marked REMOTE, whatever source
        // and id the passed contact had.
        val details = contact.copy(id = id, source = ContactSource.REMOTE).toContactDetails()
        contactDao.insert(details)
        // The contact is read back, so the caller gets the row as stored; a missing row becomes
        // UnknownError.
        val createdContact = contactDao.getById(id)
        return if (createdContact != null) Success(createdContact) else UnknownError
    }

    private suspend fun addEmailToContactAsync(
        contact: Contact,
        email: String,
        kind: ContactKind
    ): Result<Contact> {

        // A slot counts as free when it is null or empty, unlike the device refresh, which checks
        // only for null. When both slots of the chosen kind are filled, the contact is left
        // unchanged but is still sent to the server.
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

        return saveContact(element).await()
    }

    private suspend fun updateContactListContinuation(
        ti: Deferred<List<ContactEntity>>,
        tu: Deferred<List<ContactEntity>>,
        td: Deferred<List<ContactEntity>>
    ) {
        // Applied in the order insert, update, delete, all inside the caller's transaction.
        contactDao.insertAll(ti.await())
        contactDao.updateAll(tu.await())
        contactDao.deleteContacts(td.await())
    }

    private suspend fun refreshContactListContinuation(
        cl: List<Contact>
    ) {
        // Runs inside the transaction opened by refreshLocalContactList, so the delete and the
        // insert commit together.
        contactDao.deleteAllFromSource(ContactSource.DEVICE)
        contactDao.insertAll(cl.map(Contact::toContactDetails))
    }

    private suspend fun contactsByEmailContinuation(
        l: List<SimpleContact>
    ): List<SimpleContact> = l.mapNotNull { c ->
        mergeContactAsync(c)
    }.awaitAll()

    private suspend fun createOrUpdateContactContinuation(
        scope: CoroutineScope,
        contact: Contact
    ): Result<Contact> = when (val response = contactWebService.createOrUpdateContact(contact)) {
        is WsResult.Success -> mailDatabase.withTransaction {
            createOrUpdateContactAsync(response, contact)
        }
        is WsResult.Failure -> SendMailError.NetworkError
        else -> UnknownError
    }

    // Looks the e-mail up among device contacts first, then among remote ones.
    private suspend fun firstContactLookupContinuation(
        c: SimpleContact
    ): SimpleContact {
        // An entry with no email is returned unchanged, and so is one that matches no stored
        // contact.
        val email = c.email ?: return c
        val dc = contactDao.getContactByEmail(email, ContactSource.DEVICE)
        val rc = dc ?: contactDao.getContactByEmail(email, ContactSource.REMOTE)
        // A match is turned into a SimpleContact for the looked-up address, so the result keeps
        // the input's email.
        return rc?.toContactAccount(email) ?: c
    }
}
