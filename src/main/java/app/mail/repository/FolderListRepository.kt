/*
 * Declares the folder list contract, which addresses folders by their functional name throughout.
 * User folders are created, renamed or deleted through Deferred Results, and renaming completes
 * with a possibly null String. Folder lists are streamed as Flows, and refresh dates are exposed
 * as LiveData.
 */
package app.mail.repository

import androidx.lifecycle.LiveData

import com.welvelia.android.lordatia.model.Result

import app.database.entity.FolderRefreshDate

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import mail.model.Folder

/**
 * Repository contract for mail folders.
 */
interface FolderListRepository : Resettable {
    fun observeFolders(): Flow<List<Folder>>

    fun getPrimaryAddressAsync(): Deferred<String?>

    /**
     * Finds a folder by its functional name.
     */
    fun getFolderAsync(functionalName: String): Deferred<Folder?>

    fun renameUserFolderAsync(folderFunctionalName: String, label: String): Deferred<Result<String?>>

    /**
     * The parent name may be null, so a folder can be created without a parent.
     */
    fun createUserFolderAsync(label: String, parentFolderFunctionalName: String?): Deferred<Result<*>>

    fun refreshFolderListAsync(): Deferred<Result<*>>

    fun observeFolder(functionalName: String): Flow<Folder>

    fun emptyingFolder(folder: Folder): Job

    fun deleteUserFolderAsync(folderFunctionalName: String): Deferred<Result<*>>

    fun observeUnreadFolders(): Flow<List<Folder>>

    fun liveFolderCounts(): LiveData<List<FolderRefreshDate>>

    fun getUserFolderOrderedByParenthoodFlow(): Flow<List<Folder>>
}
