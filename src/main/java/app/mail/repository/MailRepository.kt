package app.mail.repository

import app.mail.PagingListing
import app.mail.SearchListing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import model.Mail
import mail.model.MailError
import mail.model.MailFilter
import model.MailFolder
import mail.model.NewsBannerData
import mail.model.SearchField

/**
 * Repository contract for mails.
 */
interface MailRepository : Resettable {
    fun observeLoading(): LiveData<Boolean>

    /**
     * Returns MutableLiveData, so any caller can also post values into it.
     */
    fun observeListState(): MutableLiveData<NewsBannerData>

    fun observeMailList(): Flow<List<Mail>>

    /**
     * Both this and observeMailById stream a Mail by Long key, and neither is declared nullable.
     */
    fun observeMailState(id: Long): Flow<Mail>

    fun observeMailById(mailPkId: Long): Flow<Mail>

    /**
     * Returns the type MailError as named, and observeMailPreviews exposes a list of the same
     * type.
     */
    fun getMailPreview(mailPkId: Long): Deferred<MailError>

    fun observeMailPreviews(): LiveData<List<MailError>>

    fun observeMail(mailPkId: Long): Deferred<Mail>

    fun fetchMailBody(id: Long): Deferred<Result<*>>

    fun setShowImages(id: Long, showImages: Boolean): Job

    /**
     * Takes a Long limit, not an Int.
     */
    fun loadMailsLimited(folderFunctionalName: String, limit: Long): Job

    fun refreshMails(): Job

    fun refreshFolderMails(folderFunctionalName: String): Deferred<Result<*>>

    fun starMail(mailPkId: Long): Job

    /**
     * markRead and archiveMail name their Long key mailKey; it has the same type as the other id
     * parameters.
     */
    fun markRead(mailKey: Long): Job

    fun markAllRead(): Job

    fun setMailHidden(id: Long, folder: String, hide: Boolean): Job

    fun archiveMail(mailKey: Long): Job

    fun restoreMail(id: Long): Job

    fun markFolderRead(folderFunctionalName: String): Deferred<Result<*>>

    /**
     * Completes with null, which callers must handle.
     */
    fun getMailInFolder(id: Long, folderFunctionalName: String): Deferred<Mail?>

    fun emptyTrash(): Job

    fun syncMails(): Job

    /**
     * Returns a PagingListing directly rather than a Deferred, whereas searchMailPage below has to
     * suspend.
     */
    fun pageMails(folder: MailFolder, filterType: MailFilter, isHeaderOnly: Boolean): PagingListing<Mail>

    /**
     * Also completes with a nullable Mail.
     */
    fun loadPolledMail(id: Long, polledEmail: String): Deferred<Mail?>

    suspend fun searchMailPage(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): SearchListing<Mail>

    /**
     * Returns nothing, so callers cannot wait for the change to take effect.
     */
    fun setSyncEnabled(enabled: Boolean)

    /**
     * These four suspending methods each take a Mail and return a Mail, and the result may differ
     * from the input.
     */
    suspend fun applyFolderFilter(
        mail: Mail,
        folder: MailFolder,
        filterType: MailFilter
    ): Mail

    suspend fun filterMail(mail: Mail, folder: MailFolder, filterType: MailFilter): Mail
    suspend fun filterSearch(
        mail: Mail,
        filterType: MailFilter,
        keyword: String,
        searchType: SearchField
    ): Mail

    suspend fun searchMails(
        mail: Mail,
        filterType: MailFilter,
        keyword: String,
        searchType: SearchField
    ): Mail
}
