/*
 * Declares contacts from a local and a remote list, each refreshed by its own Job and each with
 * its own groups. Contacts are looked up by email, by id plus ContactSource, or by keywords for
 * autocompletion. Edits complete with a Result, and saveContact and addContactEmail carry the
 * resulting Contact. A map from String keys to SimpleContact is offered both as a Flow and as
 * LiveData.
 */
package app.mail.repository

import androidx.lifecycle.LiveData

import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import mail.model.ContactKind
import mail.model.ContactSource
import mail.model.Searchable
import mail.model.SimpleContact
import mail.model.Contact
import mail.model.ContactGroup

/**
 * Repository contract for contacts.
 */
interface ContactRepository : Resettable {

    fun refreshLocalContactList(): Job

    fun refreshRemoteContactList(): Job

    fun observeRemoteContacts(): Flow<List<Contact>>

    fun observeDeviceContacts(): Flow<List<Contact>>

    fun observeRemoteGroups(): Flow<List<ContactGroup>>

    suspend fun getAutoCompletionContacts(keywords: List<String>): List<Searchable>

    fun getContactByEmailAsync(email: String): Deferred<Contact?>

    fun observeContact(contactId : Long, contactSource : ContactSource): Flow<Contact>

    fun saveContact(contact: Contact): Deferred<Result<Contact>>

    fun deleteContactAsync(contact: Contact): Deferred<Result<*>>

    fun addContactEmail(contact: Contact, emailToAdd: String, emailType: ContactKind): Deferred<Result<Contact>>

    fun mergeContacts(simpleContacts: List<SimpleContact>): Deferred<List<SimpleContact>>

    fun observeContactMap(): Flow<Map<String, SimpleContact>>

    fun observeDeviceGroups(): Flow<List<ContactGroup>>

    fun liveContactMap(): LiveData<Map<String, SimpleContact>>
}
