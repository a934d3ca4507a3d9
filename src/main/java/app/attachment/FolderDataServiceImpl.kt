/*
 * Keeps the local folder tables in step with the folder web service for a mail account, and
 * exposes them as flows, LiveData and deferred results. refreshFolderListAsync is the hub. It
 * fetches the server list and turns system, dedicated and virtual folders into flat entities and
 * user folders into a depth-first tree. It then replaces the stored set in one transaction and
 * derives the primary address from the virtual folders. Create, rename and delete call the web
 * service and then trigger that refresh, while emptying clears a folder's mails locally once the
 * server succeeds. primaryAddress is the state shared between the refresh and
 * getPrimaryAddressAsync.
 */
package app.attachment

import androidx.lifecycle.LiveData
import androidx.room.withTransaction
import app.database.entity.FolderEntity
import app.database.entity.FolderRefreshDate
import app.mail.convert.ApiErrorCode
import app.mail.injection.MailInjector
import app.mail.repository.FolderListRepository
import app.result.ConfigUpdate
import analytics.AnalyticsTracker
import analytics.ProfileTracker
import preferences.AppPreferences
import com.dalrera.android.services.common.api.data.Identity
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.FolderError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.folders.FolderDTO
import com.welvelia.android.lordatia.ws.folders.FolderWsProvider
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.database.dao.FolderDao
import mail.database.dao.MailDao
import mail.database.dao.RemoteKeysDao
import mail.model.Folder
import mail.model.FolderType2
import mail.model.forFolder
import ws.mapper.toEntity
import ws.support.WsResult
import java.util.Locale

/**
 * Implémentation de [FolderListRepository] capable d'effectuer
 * différentes opérations sur les dossiers associés à un compte mail.
 */
class FolderDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector), FolderListRepository {

    companion object {
        private val LOG = LoggerFactory.getLogger(FolderDataServiceImpl::class.java);
    }

    /**
     * Source de données locale contenant les [Folder].
     */
    private val folderDao: FolderDao by lazy {
        // Resolved on first access rather than at construction, like the other lazy fields below.
        mailDatabase.folderDao()
    }

    /**
     * Source de données locale complémentaire aux [Folder] contenant les clés
     * de pagination.
     */
    private val remoteKeysDao: RemoteKeysDao by lazy {
        mailDatabase.remoteKeysDao()
    }

    /**
     * Data access object qui permet de gérer les mails de chaque [Folder]
     * ainsi que le nombre de mails sortants.
     */
    private val mailDao: MailDao by lazy {
        mailDatabase.mailDao()
    }

    /**
     * Instance de [FoldersApi] permettant d'appeler les web-services
     * pour les [Folder].
     */
    private val foldersApi: FolderWsProvider by lazy {
        injector.foldersService
    }

    /**
     * Adresse principale du compte mail.
     */
    private var primaryAddress: String =
        AppPreferences.getInstance(injector.applicationContext).getString("prefs", "primaryAddress", null).orEmpty()

    /**
     * Splits user folders into those whose parent functional name contains "UF_", keyed by that
     * parent, and the rest, which form the top level; a folder with a null parent is top level.
     */
    private fun groupFolders(folders: List<Folder>): List<Folder> {
        val parents = mutableMapOf<String, MutableList<Folder>>()
        val children = mutableListOf<Folder>()
        folders.forEach { folder ->
            folder.fatherFunctionalName?.let {
                // The test is contains, not startsWith, so the marker may appear anywhere in the
                // parent name.
                if (it.contains("UF_")) parents.getOrPut(it) { mutableListOf() }.add(folder)
                else children.add(folder)
            } ?: children.add(folder)
        }
        // A folder keyed under a parent that is not itself in the list is never reached from the
        // top level and so is left out of the result.
        return sortFoldersByParent(children, parents)
    }

    /**
     * Sorts the first list by lowercase name, treating a null name as empty, then places each
     * folder's sorted descendants right after it, recursively. The result is a depth-first order.
     */
    private fun sortFoldersByParent(
        parents: List<Folder>,
        children: Map<String, List<Folder>>
    ): List<Folder> {
        val mails = ArrayList<Folder>()
        mails.addAll(
            parents.sortedWith { o1: Folder, o2: Folder ->
                compareValues(
                    o1.name?.lowercase(Locale.ROOT) ?: "",
                    o2.name?.lowercase(Locale.ROOT) ?: ""
                )
            }
        )

        // Insère les sous-dossiers triés juste après leur dossier parent.
        var index = 1
        // Iterates a snapshot because mails grows during the loop; index always points just past
        // the current folder. Example: top [A, B] with A having [a1, a2] inserts at 1, giving [A,
        // a1, a2, B], and index becomes 1 + 2 + 1 = 4, so B's children go after B.
        mails.toList().forEach { folder ->
            val subFolders = children[folder.functionalName]?.let {
                sortFoldersByParent(it, children)
            } ?: emptyList()
            mails.addAll(index, subFolders)
            index += subFolders.size + 1
        }
        return mails
    }

    /**
     * Drops DTOs without a functional name and converts the rest in server order, all stamped with
     * the same refresh time and the given type.
     */
    private fun toFolderModels(
        folders: List<FolderDTO>,
        currentRefreshTime: Long,
        type: FolderType2
    ): List<FolderEntity> {
        return folders
            .filter { folderDTO -> folderDTO.functionalName != null }
            .map { folderDTO: FolderDTO ->
                folderDTO.toEntity(type, currentRefreshTime)
            }
    }

    /**
     * Builds user folder entities in depth-first order: each folder is followed by its subtree.
     * level counts the depth from 0, and ariane lists the ancestor names, with a null name
     * recorded as "". Siblings keep server order.
     */
    private fun toFolderTree(
        folders: List<FolderDTO>,
        currentRefreshTime: Long,
        directories: Map<String, List<FolderDTO>>,
        level: Int = 0,
        ariane: List<String> = emptyList()
    ): List<FolderEntity> {
        val entities: MutableList<FolderEntity> = mutableListOf()

        folders.forEach { folderDTO ->
            val entity =
                folderDTO.toEntity(
                    FolderType2.USER,
                    currentRefreshTime,
                    level,
                    ariane
                )

            entities.add(entity)

            // A DTO without a functional name is still stored, but no children are looked up for
            // it.
            if (folderDTO.functionalName != null) {
                val subFolders = directories[folderDTO.functionalName]?.let { folders ->
                    toFolderTree(
                        folders,
                        currentRefreshTime,
                        directories,
                        level + 1,
                        ariane + (folderDTO.name ?: "")
                    )
                } ?: emptyList()

                entities.addAll(subFolders)
            }
        }

        return entities
    }

    override fun observeFolders(): Flow<List<Folder>> {
        // Only non-user folders, with null rows removed.
        return folderDao.observeNonUserFolders().map { it.filterNotNull() }
    }

    /**
     * Returns the in-memory value, which stays at the stored preference, or "", until a successful
     * refresh overwrites it.
     */
    override fun getPrimaryAddressAsync(): Deferred<String?> = scope.async { primaryAddress }

    override fun getFolderAsync(functionalName: String): Deferred<Folder?> = scope.async(mailStore.diskScope) {
        // Scans the full folder list; yields null when no folder matches.
        folderDao.getAll().firstOrNull { it?.functionalName == functionalName }
    }

    override fun renameUserFolderAsync(folderFunctionalName: String, label: String): Deferred<Result<String?>> {
        return scope.async(mailStore.networkScope) {
            when (val result = foldersApi.renameFolder(folderFunctionalName, label)) {
                is WsResult.Success -> {
                    // Awaited so the local list already holds the renamed folder when Success is
                    // returned. The refresh result is ignored, so a failed refresh still gives
                    // Success with the new functional name.
                    refreshFolderListAsync().await()
                    Success(result.value.newFolderFunctionnalName)
                }

                is WsResult.Failure -> SendMailError.NetworkError
                is WsResult.Error -> {
                    // Only these two statuses have a dedicated error; every other status becomes
                    // UnknownError.
                    when (result.status) {
                        ApiErrorCode.BAD_FOLDER_NAME -> FolderError.BadFolderName
                        ApiErrorCode.NAME_ALREADY_USED -> FolderError.FolderAlreadyExists
                        else -> UnknownError
                    }
                }
            }
        }

    }

    override fun createUserFolderAsync(label: String, parentFolderFunctionalName: String?): Deferred<Result<*>> = scope.async(mailStore.diskScope) {

        // The parent's stored functional name is sent without the USER prefix. If the parent is
        // not in the database, null is sent.
        val parentFolderName = parentFolderFunctionalName?.run {
            folderDao.getByFunctionalName(this)?.functionalName?.removePrefix(FolderType2.USER.prefix)
        }

        return@async withContext(mailStore.networkScope) {
            when (val result = foldersApi.createFolder(label, parentFolderName)) {
                is WsResult.Success -> {
                    // Not awaited: Idle is returned as soon as the server accepts the creation,
                    // while the refresh runs on.
                    refreshFolderListAsync()
                    Idle
                }

                is WsResult.Failure -> SendMailError.NetworkError
                is WsResult.Error -> {
                    when (result.status) {
                        ApiErrorCode.LIMIT_HORIZONTAL_MAX -> FolderError.HorizontalLimit
                        ApiErrorCode.LIMIT_VERTICAL_MAX -> FolderError.VerticalLimit
                        ApiErrorCode.BAD_FOLDER_NAME -> FolderError.BadFolderName
                        ApiErrorCode.FOLDERS_TOTAL_LIMIT_MAX -> FolderError.MaxFoldersReached
                        ApiErrorCode.NAME_ALREADY_USED -> FolderError.FolderAlreadyExists
                        else -> UnknownError
                    }
                }
            }
        }


    }

    override fun refreshFolderListAsync(): Deferred<Result<*>> = scope.async(mailStore.diskScope) {

        // Writes the outgoing count before any network call, so this row is updated even when the
        // web service fails.
        folderDao.upsert(
            folders = arrayOf(
                FolderEntity(
                    functionalName = "INTERNAL_OUTGOING",
                    messagesCount = mailDao.countOutgoingMails(),
                    type = FolderType2.SYSTEM
                )
            )
        )

        return@async withContext(mailStore.networkScope) {

            // On Error or Failure the folder tables keep their previous content apart from the
            // outgoing row, and primaryAddress is not changed.
            when (val result = foldersApi.getFolderList()) {
                is WsResult.Error -> return@withContext EmptyError
                is WsResult.Failure -> return@withContext SendMailError.NetworkError
                is WsResult.Success -> {

                    // One timestamp is shared by every entity of this refresh.
                    val currentRefreshTime = System.currentTimeMillis()

                    result.value.let { folderModel ->

                        val systemOnline = folderModel.folderSystem?.let {
                            toFolderModels(it, currentRefreshTime, FolderType2.SYSTEM)
                        } ?: emptyList()

                        val dedicated = folderModel.folderDedicated?.let {
                            toFolderModels(
                                it,
                                currentRefreshTime,
                                FolderType2.DEDICATED
                            )
                        } ?: emptyList()

                        val virtual = folderModel.folderVirtual?.let {
                            toFolderModels(
                                it,
                                currentRefreshTime,
                                FolderType2.VIRTUAL
                            )
                        } ?: emptyList()

                        val users = folderModel.folderUser?.let { userFolders ->
                            val rootFolders = mutableListOf<FolderDTO>()
                            val directories = mutableMapOf<String, MutableList<FolderDTO>>()
                            // Groups user DTOs by parent: a parent containing "UF_" puts the
                            // folder in that parent's bucket, otherwise it becomes a root. DTOs
                            // with no functional name are skipped.
                            userFolders.forEach { folderDTO ->
                                if (folderDTO.functionalName != null) {
                                    val fatherFunctionalName = folderDTO.fatherFunctionalName
                                    if (fatherFunctionalName != null && fatherFunctionalName.contains("UF_")) {
                                        directories.getOrPut(fatherFunctionalName) { mutableListOf() }.add(folderDTO)
                                    } else {
                                        rootFolders.add(folderDTO)
                                    }
                                }
                            }
                            // Buckets whose parent is absent from the roots and from every subtree
                            // are never visited, so those folders are not stored.
                            toFolderTree(rootFolders, currentRefreshTime, directories)
                        } ?: emptyList()

                        // The concatenation order is the insertion order: system, user tree,
                        // dedicated, then virtual.
                        val folders = systemOnline + users + dedicated + virtual

                        // An empty server list leaves the stored folders untouched instead of
                        // wiping them.
                        if (folders.isNotEmpty()) {

                            mailDatabase.withTransaction {

                                // A stored folder is stale when its functional name is absent from
                                // the fresh list. The local outgoing folder is never treated as
                                // stale.
                                val toDelete = folderDao.getAllFolders().filter {
                                    it.functionalName != "INTERNAL_OUTGOING" && folders.none { folder -> folder.functionalName == it.functionalName }
                                }

                                folderDao.deleteAll(toDelete)

                                // Stale folders also lose their mails and pagination keys, so no
                                // orphan rows remain.
                                toDelete.forEach {
                                    mailDao.deleteFolderMails(it.functionalName)
                                    remoteKeysDao.deleteFolder(it.functionalName)
                                }

                                // Runs after the deletions in the same transaction, so observers
                                // see either the old set or the new one.
                                folderDao.insertArray(folders.toTypedArray())
                            }

                        }

                        // The first virtual entity whose Folder form is email-named supplies the
                        // address.
                        val primaryCandidate = virtual.firstOrNull {
                            FolderEntity.toFolder(it).isEmailNamed()
                        }

                        // Strips "VF_" and keeps the text before the first ";", so "VF_abc;def"
                        // gives "abc". With no candidate the address becomes "".
                        primaryAddress = primaryCandidate?.let { FolderEntity.toFolder(it) }?.functionalName?.removePrefix(
                            "VF_"
                        )?.substringBefore(";") ?: ""

                        // Persisted even when empty, so the next construction starts from the same
                        // value.
                        AppPreferences.getInstance(injector.applicationContext).putString("prefs", "primaryAddress", primaryAddress)

                        // The same address is passed as the analytics user identity and as the
                        // profile email.
                        AnalyticsTracker.instance().setIdentity(Identity.builder().setType(Identity.TYPE_APP_MAILBOX_SFR).setUserId(primaryAddress).build())
                        ProfileTracker.instance().updateConfig(ConfigUpdate.newBuilder().email(primaryAddress).build())

                        return@let Idle

                    }

                }
            }


        }


    }

    override fun getUserFolderOrderedByParenthoodFlow(): Flow<List<Folder>> = folderDao.observeUserFolders().map {
        // Re-sorts on every emission so the list is always in parent-then-children order.
        groupFolders(it.filterNotNull())
    }

    override fun observeFolder(functionalName: String): Flow<Folder> {
        // Nulls are filtered, so while the folder is missing the flow emits nothing rather than
        // failing.
        return folderDao
            .observeByFunctionalName(functionalName).filterNotNull()
    }

    override fun emptyingFolder(folder: Folder): Job {
        return scope.launch(mailStore.networkScope) {

            // Errors are not returned but posted to the shared account LiveData: ServerError for a
            // server error, NetworkError for a transport failure.
            when (val result = injector.mailsService.emptyingFolder(folderFunctionalName = folder.functionalName)) {
                is WsResult.Error -> {
                    injector.accountLiveData.postValue(SendMailError.ServerError)
                }

                is WsResult.Failure -> {
                    injector.accountLiveData.postValue(SendMailError.NetworkError)
                }

                is WsResult.Success -> {
                    // Mails and counters are cleared together so the folder never shows counts for
                    // deleted mails.
                    mailDatabase.withTransaction {
                        mailDao.deleteFolderMails(folder.functionalName)
                        // Size, total and unread counts are all reset to zero on a copy of the
                        // folder's entity.
                        folderDao.update(
                            forFolder(folder).copy(messagesCount = 0, size = 0L, unreadMessagesCount = 0)
                        )
                    }
                }
            }

        }
    }

    override fun liveFolderCounts(): LiveData<List<FolderRefreshDate>> {
        // Passes through the DAO LiveData of refresh dates unchanged.
        return folderDao.getRefreshDates()
    }

    override fun deleteUserFolderAsync(folderFunctionalName: String): Deferred<Result<*>> = scope.async(mailStore.networkScope) {
        // Like creation, the refresh is started without awaiting it. Any server error status maps
        // to UnknownError.
        when (val response = foldersApi.deleteFolder(folderFunctionalName)) {
            is WsResult.Success -> {
                refreshFolderListAsync()
                Idle
            }

            is WsResult.Failure -> SendMailError.NetworkError
            is WsResult.Error -> UnknownError
        }
    }

    override fun observeUnreadFolders(): Flow<List<Folder>> {
        // Emits every stored folder, with null rows removed.
        return folderDao.observeAll().map { it.filterNotNull() }
    }

}
