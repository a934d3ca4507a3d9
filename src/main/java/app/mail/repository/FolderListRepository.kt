package app.mail.repository

import androidx.lifecycle.LiveData

import com.welvelia.android.lordatia.model.Result

import app.database.entity.FolderRefreshDate

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import model.MailFolder

/**
 * Repository contract for mail folders.
 */
interface FolderListRepository : Resettable {
    fun observeFolders(): Flow<List<MailFolder>>

    /**
     * May complete with null.
     */
    fun observeCurrentFolderName(): Deferred<String?>

    /**
     * Finds a folder by its functional name.
     */
    fun findFolderByName(functionalName: String): Deferred<MailFolder?>

    /**
     * Both parameters are Strings, functional name first; a swapped call still compiles.
     */
    fun createFolder(folderFunctionalName: String, label: String): Deferred<Result<String>>

    /**
     * Here the label comes first and the parent's functional name second, the reverse order of
     * createFolder.
     */
    fun addSubFolder(label: String, parentFolderFunctionalName: String): Deferred<Result<*>>

    fun refreshFolders(): Deferred<Result<*>>

    fun observeFolder(functionalName: String): Flow<MailFolder?>

    fun deleteFolder(folder: MailFolder): Job

    fun emptyFolder(folderFunctionalName: String): Deferred<Result<*>>

    /**
     * Like observeSortedFolders, emits whole lists rather than single folders.
     */
    fun observeUnreadFolders(): Flow<List<MailFolder>>

    fun liveFolderCounts(): LiveData<List<FolderRefreshDate>>

    fun observeSortedFolders(): Flow<List<MailFolder>>
}
