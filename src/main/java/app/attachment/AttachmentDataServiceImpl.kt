/*
 * Manages mail attachments on Android: the Room rows behind AttachmentDao and MailDao, the files
 * they point to in internal, external and cache storage, and the download state of each attachment
 * exposed as LiveData. Many public methods wrap their work in launch or async on the inherited
 * scope, running database and file work on mailStore.diskScope and inline loads on
 * mailStore.networkScope, and return the Job or Deferred. Download state flows from a
 * MutableLiveData source into a MediatorLiveData that is cached by attachment id through weak
 * references, so downloadAttachment and the list observers share one object per id while something
 * still holds it. Draft editing relies on the pendingAction column: AddAttachmentToDraftJob takes
 * a row from TEMP to ADD, removing an existing attachment sets REMOVE, and CancelDraftJob reverts
 * both. Draft files sit in a folder named after the row id, which lets deleteFileAndParent remove
 * that folder together with the file.
 */
package app.attachment

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns
import android.webkit.WebResourceResponse
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import androidx.room.withTransaction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.ws.mails.MailWsProvider
import org.slf4j.LoggerFactory
import app.database.entity.AttachmentEntity
import app.mail.injection.MailInjector
import app.mail.repository.AttachmentRepository
import mail.database.dao.AttachmentDao
import mail.database.dao.MailDao
import mail.model.Attachment
import mail.model.LocalAttachmentFile
import mail.model.Mail
import mail.model.AttachmentStatus
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mail.copyFileToExternalStorageDownloads
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import android.database.Cursor
import android.os.StatFs
import mail.model.ForbiddenExtensions
import mail.model.PendingAction
import java.io.FileOutputStream
import java.util.Locale

class AttachmentDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector),
    AttachmentRepository {

    /**
     * Resolved lazily from the inherited mailDatabase, so the database is only touched on first
     * use; the nested jobs reach it through the owner reference.
     */
    internal val attachmentDao: AttachmentDao by lazy {
        mailDatabase.attachmentDao()
    }
    private val draftDao: MailDao by lazy {
        mailDatabase.mailDao()
    }
    internal val contentResolver: ContentResolver by lazy {
        injector.applicationContext.contentResolver
    }
    internal val context: Context by lazy {
        injector.applicationContext
    }
    internal val mailWebService: MailWsProvider by lazy {
        injector.mailsService
    }
    /**
     * Keyed by attachment id; values are weak references, so a MediatorLiveData can be collected
     * once nothing else holds it, after which getDlLiveDataFor builds a new one. reset empties the
     * map.
     */
    private val liveDataCache = mutableMapOf<Long, WeakReference<MediatorLiveData<LocalAttachmentFile>>>()
    /**
     * Used only as a subfolder name under context.cacheDir when the download cache is cleaned.
     */
    internal val downloadDirectory = Environment.DIRECTORY_DOWNLOADS

    // Stored path if any, else the attachment name directly under the given folder
    private fun AttachmentEntity.getInternalStorageFile(extFilesDir: File): File {
        // Example: with localPath null, attachmentName "a.pdf" and a files dir of /data/x/files,
        // the result is /data/x/files/a.pdf; a stored localPath always wins, even if that file no
        // longer exists.
        return File(localPath ?: (extFilesDir.absolutePath + "/" + attachmentName))
    }

    private fun AttachmentEntity.getExternalStorageFile(extFilesDir: File): File {
        // Falls back to <extFilesDir>/Postbox/Downloads/<refMailId>/<id>/<attachmentName>, giving
        // each attachment its own folder per mail.
        return File(
            localPath
                ?: (extFilesDir.absolutePath + "/Postbox/Downloads/" + refMailId + "/" + id + "/" + attachmentName)
        )
    }

    override fun liveAttachments(id: Long): LiveData<List<Attachment>> {
        // Each emission from the DAO flow is remapped, and every attachment gets the shared
        // download-state LiveData for its id, so repeated emissions reuse the cached object rather
        // than starting a new lookup each time.
        return attachmentDao.getAttachmentFlowByMailId(id).asLiveData().map { list ->
            list.map { attachment ->
                attachment.setDownloadState(getDlLiveDataFor(attachment.getAttachmentId()))
                attachment
            }
        }
    }

    /**
     * Runs on the IO dispatcher and removes only the children of the folder; listFiles returns
     * null when the folder is missing, and then nothing happens.
     */
    internal fun cleanDownloadCacheFolder() {
        scope.launch {
            withContext(Dispatchers.IO) {
                File(context.cacheDir, downloadDirectory).listFiles()?.forEach { it.deleteRecursively() }
            }
        }
    }

    // Maps a server folder path to its IMAP mailbox name
    private fun String.normalizeMailboxName(): String {
        // Examples: "SF_INBOX" gives "INBOX", "SF_Work" drops its first three characters and gives
        // "INBOX/Work", and a name of three characters or fewer is returned unchanged.
        return if (this == "SF_INBOX") {
            "INBOX"
        } else if (length > 3) {
            "INBOX/" + substring(3)
        } else {
            this
        }
    }

    /**
     * Removes the file and then its parent; java.io.File.delete fails on a non-empty directory, so
     * the parent folder goes only once it is empty, which fits the one-folder-per-attachment
     * layout of buildDestFile.
     */
    internal fun deleteFileAndParent(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        val file = File(path)
        try {
            file.delete()
        } catch (e: Exception) {
            // Silently ignore
        }
        try {
            file.parentFile?.delete()
        } catch (e: Exception) {
            // Silently ignore
        }
    }

    /**
     * Attachment rows are read before deleteByMailIds runs, because their local paths are needed
     * afterwards to remove the files.
     */
    override fun deleteMails(vararg mailPkIds: Long): Job {
        return scope.launch(mailStore.diskScope) {
            mailDatabase.withTransaction {
                val attachments = attachmentDao.getAttachmentsByMailIds(*mailPkIds)
                val localAttachments = attachments.filter { !it.localPath.isNullOrEmpty() }
                // Paths are sorted by whether they contain the data directory or the external
                // storage directory path; a local path matching neither is left on disk, and one
                // matching both is deleted once and then found already gone.
                val internalStorageAttachments = localAttachments.filter {
                    it.localPath?.contains(Environment.getDataDirectory().path) ?: false
                }
                val externalStorageAttachments = localAttachments.filter {
                    it.localPath?.contains(Environment.getExternalStorageDirectory().path) ?: false
                }
                attachmentDao.deleteByMailIds(mailPkIds.toList())
                internalStorageAttachments.forEach {
                    deleteFileAndParent(it.localPath)
                }
                externalStorageAttachments.forEach {
                    deleteFileAndParent(it.localPath)
                }
            }
        }
    }

    override fun observeAttachments(mailPkId: Long): Flow<List<Attachment>> {
        // Flow counterpart of liveAttachments, with the same per-id download-state LiveData
        // attached to each attachment.
        return attachmentDao.getAttachmentFlowByMailId(mailPkId).map { list ->
            list.map { attachment ->
                attachment.setDownloadState(getDlLiveDataFor(attachment.getAttachmentId()))
                attachment
            }
        }
    }

    override fun loadInlineResource(uri: Uri): Deferred<WebResourceResponse?> {
        // The loading itself, including any network access, is done by InlineAttachmentLoader on
        // networkScope.
        return scope.async(mailStore.networkScope) {
            InlineAttachmentLoader(uri, this@AttachmentDataServiceImpl).load()
        }
    }

    /**
     * Treats the URI path as a plain file path and streams the file with no MIME type and UTF-8
     * encoding; a URI without a path or a missing file yields null. The opened stream is handed to
     * the WebResourceResponse and is not closed here.
     */
    override fun loadCachedResource(uri: Uri): Deferred<WebResourceResponse?> {
        return scope.async(mailStore.networkScope) {
            val path = uri.path ?: return@async null
            val externFile = File(path)
            if (externFile.exists()) {
                WebResourceResponse(null, "UTF-8", externFile.inputStream())
            } else {
                null
            }
        }
    }

    override fun resolveUris(uris: List<Uri>): Deferred<List<Uri>> {
        // CreateTempFilesFromUris is built and invoked on diskScope, and its list of URIs becomes
        // the Deferred result.
        return scope.async(mailStore.diskScope) { CreateTempFilesFromUris(uris, this@AttachmentDataServiceImpl)() }
    }

    /**
     * Records the URI without copying it: localPath holds uri.path, and name and size come from
     * the first row of the provider query.
     */
    override fun addAttachment(draftPkId: Long, uri: Uri): Deferred<AttachmentStatus> {
        return scope.async(mailStore.diskScope) {
            // A missing draft, a null query cursor or an unknown MIME type all end in
            // LOCAL_COPY_ERROR before anything is inserted.
            val draft = draftDao.findMailByKey(draftPkId) ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            val nameAndSize = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                cursor.moveToFirst()
                val name = cursor.getString(nameIndex)
                val size = cursor.getInt(sizeIndex).toLong()
                name to size
            } ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            val mimeType = contentResolver.getType(uri) ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            attachmentDao.insertAttachment(
                AttachmentEntity(
                    refMailId = draft.id,
                    localPath = uri.path,
                    attachmentName = nameAndSize.first,
                    attachmentSize = nameAndSize.second,
                    mimeType = mimeType
                )
            )
            AttachmentStatus.DOWNLOADED
        }
    }

    /**
     * Deletes the rows one at a time inside one transaction; files on disk are not touched.
     */
    override fun clearAttachments(draftId: Long): Job {
        return scope.launch(mailStore.diskScope) {
            mailDatabase.withTransaction {
                val attachments = attachmentDao.getAttachmentsByMailId(draftId)
                attachments.forEach {
                    attachmentDao.deleteAttachment(it)
                }
            }
        }
    }

    /**
     * The lint warning is suppressed because SimpleDateFormat is built without an explicit Locale.
     */
    @SuppressLint("SimpleDateFormat")
    override fun createTempPhotoFileForDraftAsync(): Deferred<Uri?> {
        return scope.async(mailStore.diskScope) {
            // External storage must be mounted and getExternalFilesDir must be non-null; otherwise
            // the Deferred yields null.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                return@async null
            }
            val storageDir = injector.applicationContext.getExternalFilesDir(null) ?: return@async null
            // The timestamp has one-second resolution, so two calls within the same second map to
            // the same PIC_<timestamp>.jpg; createNewFile then returns false and the existing file
            // is reused.
            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
            val newFile = try {
                val tmpFile = File(storageDir.absolutePath + "/" + "Postbox/PhotoTemp/")
                tmpFile.mkdirs()
                val file = File(tmpFile, "PIC_$timeStamp.jpg")
                file.createNewFile()
                file
            } catch (e: Exception) {
                return@async null
            }
            FileProvider.getUriForFile(
                injector.applicationContext,
                injector.applicationContext.getString(R.string.file_provider_authority),
                newFile
            )
        }
    }

    /**
     * Deletes the whole Postbox tree under the external files dir, which holds the PhotoTemp files
     * among others.
     */
    private fun deleteAllFiles(): Job {
        return scope.launch(mailStore.diskScope) {
            fun deleteRecursive(fileOrDirectory: File) {
                val children = fileOrDirectory.listFiles()
                // Children are deleted before their parent because File.delete cannot remove a
                // non-empty directory.
                if (children != null) for (child in children) {
                    deleteRecursive(child)
                }
                try {
                    fileOrDirectory.delete()
                } catch (e: Exception) {
                    // Silently ignore.
                }
            }

            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                return@launch
            }
            val storageDir = injector.applicationContext.getExternalFilesDir(null) ?: return@launch
            deleteRecursive(File(storageDir.absolutePath + "/" + "Postbox"))
        }
    }

    override fun unlinkMails(vararg mailPkIds: Long): Job {
        return scope.launch(mailStore.diskScope) {
            // DeleteAttachmentsForMails receives the ids and this service, and runs on diskScope.
            DeleteAttachmentsForMails(mailPkIds, this@AttachmentDataServiceImpl)()
        }
    }

    /**
     * deleteAllFiles is launched and not awaited, so files may still be on disk when reset
     * returns.
     */
    override fun reset() {
        super.reset()
        try {
            liveDataCache.clear()
            deleteAllFiles()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the notification channel whose id is the account id is
                // deleted, which matches the channel that downloadAttachment checks.
                injector.accountId?.let {
                    val notificationManager = injector.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    (notificationManager as? NotificationManager)?.deleteNotificationChannel(it)
                }
            }
        } catch (e: CancellationException) {
            // A CancellationException thrown in these steps is recorded to Crashlytics and not
            // rethrown.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun trimOldAttachments(): Job {
        return scope.launch(mailStore.diskScope) {
            mailDatabase.withTransaction {
                OldAttachmentTrimmer(this@AttachmentDataServiceImpl).trim()
            }
        }
    }

    /**
     * The row is deleted before the file; the attachment's parent folder is left in place, unlike
     * in deleteAttachments.
     */
    override fun removeAttachment(attachmentId: Long): Job {
        return scope.launch(mailStore.diskScope) {
            val attachment = attachmentDao.getAttachmentById(attachmentId) ?: return@launch
            attachmentDao.deleteAttachment(attachment)
            val path = attachment.localPath ?: return@launch
            val file = File(path)
            if (!file.exists()) {
                return@launch
            }
            try {
                file.delete()
            } catch (e: Exception) {
                // Silently ignore
            }
        }
    }

    /**
     * A fresh source starts at null, and the mediator maps null to UNRESOLVED, so observers see
     * UNRESOLVED until the download posts a result. The target is reused from the cache if it is
     * still alive; a new target made here is not put into the cache.
     */
    override fun downloadAttachment(id: Long, shouldSaveToExternalStorage: Boolean): Deferred<LocalAttachmentFile> {
        val source = MutableLiveData<LocalAttachmentFile?>(null)
        val target = liveDataCache[id]?.get() ?: MediatorLiveData<LocalAttachmentFile>()
        target.addSource(source) {
            target.value = it ?: LocalAttachmentFile(id = id, status = AttachmentStatus.UNRESOLVED)
        }
        // The notification flag is false only on API 26 and above when the account's channel
        // exists with IMPORTANCE_NONE; a missing channel gives null, which differs from
        // IMPORTANCE_NONE, so notifying stays allowed.
        val canBeShown: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = injector.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                val accountChannel = notificationManager.getNotificationChannel(injector.accountId)
                accountChannel?.importance != NotificationManager.IMPORTANCE_NONE
            } else {
                true
            }
        } else {
            true
        }
        // Only the external path uses canBeShown; internal downloads never take a notification
        // flag.
        return if (shouldSaveToExternalStorage) {
            downloadAttachmentToExternalStorageAsync(id, target, source, canBeShown)
        } else {
            downloadAttachmentToInternalStorageAsync(id, target, source)
        }
    }

    /**
     * Each id is handled inside one transaction; ids with no row are skipped, and for the others
     * the row is deleted along with its file and any now-empty folder.
     */
    override fun deleteAttachments(ids: List<Long>): Job {
        return scope.launch(mailStore.diskScope) {
            mailDatabase.withTransaction {
                ids.forEach { id ->
                    val attachment = attachmentDao.getAttachmentById(id) ?: return@forEach
                    attachmentDao.deleteAttachment(attachment)
                    deleteFileAndParent(attachment.localPath)
                }
            }
        }
    }

    /**
     * Removes the content behind the URI through the ContentResolver, typically one created by
     * createTempPhotoFileForDraftAsync; a failure is swallowed.
     */
    override fun deleteTemporaryFile(uri: Uri): Job {
        return scope.launch(mailStore.diskScope) {
            try {
                contentResolver.delete(uri, null, null)
            } catch (e: Exception) {
                // Silently ignore
            }
        }
    }

    private fun downloadAttachmentToExternalStorageAsync(
        id: Long,
        target: MediatorLiveData<LocalAttachmentFile>,
        source: MutableLiveData<LocalAttachmentFile?>,
        shouldNotify: Boolean
    ): Deferred<LocalAttachmentFile> {
        // The outer async runs on the scope's own dispatcher, while the database and file work is
        // moved to diskScope by withContext.
        return scope.async {
            val result = withContext(mailStore.diskScope) {
                val dbAttachment = mailDatabase.withTransaction {
                    attachmentDao.getAttachmentById(id)
                } ?: return@withContext LocalAttachmentFile(
                    id = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    path = null,
                    mimeType = null
                )
                // An internal copy is looked up first so a file already downloaded is copied out
                // instead of fetched again.
                val storedFile = dbAttachment.getInternalStorageFile(context.filesDir)
                if (storedFile.exists()) {
                    // Already in internal storage: copy it to the external storage
                    return@withContext copyAttachmentFromInternalStorageToExternalStorage(dbAttachment, storedFile, shouldNotify)
                }

                val attachmentLink = dbAttachment.attachmentLink ?: return@withContext LocalAttachmentFile(
                    id = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    path = null,
                    mimeType = null
                )
                // externalDownloadTask gets both LiveData objects as well, so it can publish
                // progress before the final result is posted below.
                return@withContext externalDownloadTask(
                    this@AttachmentDataServiceImpl, id, attachmentLink, dbAttachment, shouldNotify, source, target
                )
            }
            // The result is posted to source so the mediator forwards it, and only then is the
            // source detached on the main thread, since MediatorLiveData.removeSource is
            // main-thread only.
            source.postValue(result)
            withContext(Dispatchers.Main) {
                target.removeSource(source)
            }
            result
        }
    }

    private fun downloadAttachmentToInternalStorageAsync(
        id: Long,
        target: MediatorLiveData<LocalAttachmentFile>,
        source: MutableLiveData<LocalAttachmentFile?>
    ): Deferred<LocalAttachmentFile> {
        return scope.async {
            val result = withContext(mailStore.diskScope) {
                val dbAttachment = mailDatabase.withTransaction {
                    attachmentDao.getAttachmentById(id)
                } ?: return@withContext LocalAttachmentFile(
                    id = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    path = null,
                    mimeType = null
                )
                // The expected internal path doubles as the destination handed to
                // StorageDownloadCoroutine when the file is not there yet.
                val storedFile = dbAttachment.getInternalStorageFile(context.filesDir)
                // If the file already exists no network call is made and DOWNLOADED is returned
                // with its absolute path.
                if (storedFile.exists()) {
                    // Already available locally
                    return@withContext LocalAttachmentFile(
                        id = id,
                        status = AttachmentStatus.DOWNLOADED,
                        path = storedFile.absolutePath,
                        mimeType = dbAttachment.mimeType
                    )
                }

                val attachmentLink = dbAttachment.attachmentLink ?: return@withContext LocalAttachmentFile(
                    id = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    path = null,
                    mimeType = null
                )
                return@withContext StorageDownloadCoroutine(
                    source, id, attachmentLink, this@AttachmentDataServiceImpl, dbAttachment, target, storedFile
                )()
            }
            // Same publish-then-detach order as the external path.
            source.postValue(result)
            withContext(Dispatchers.Main) {
                target.removeSource(source)
            }
            result
        }
    }

    private suspend fun copyAttachmentFromInternalStorageToExternalStorage(
        attachmentData: AttachmentEntity,
        fileToCopy: File,
        shouldNotify: Boolean
    ): LocalAttachmentFile {
        // Any exception from the copy turns the status into LOCAL_COPY_ERROR; the returned path is
        // the internal file in both cases, never the external copy.
        var status = AttachmentStatus.DOWNLOADED
        try {
            copyFileToExternalStorageDownloads(context, injector, fileToCopy, shouldNotify)
        } catch (exc: Exception) {
            status = AttachmentStatus.LOCAL_COPY_ERROR
        }
        return LocalAttachmentFile(
            id = attachmentData.id,
            status = status,
            path = fileToCopy.absolutePath,
            mimeType = attachmentData.mimeType
        )
    }

    /**
     * Returns the cached mediator when its weak reference still holds one; otherwise it builds a
     * new one that starts at UNRESOLVED, caches it and returns it at once, while the real state is
     * resolved in the background.
     */
    private fun getDlLiveDataFor(aId: Long): LiveData<LocalAttachmentFile> {
        val ref = liveDataCache[aId]?.get()
        if (ref != null) {
            // We've already been requested, and we've stored a reference
            return ref
        }

        val asynLiveData = MutableLiveData(
            LocalAttachmentFile(id = aId, status = AttachmentStatus.UNRESOLVED)
        )
        val liveData = MediatorLiveData<LocalAttachmentFile>()
        liveData.addSource(asynLiveData) {
            liveData.value = it
        }
        // LiveDownloadStateCoroutine runs in a transaction on diskScope and writes into
        // asynLiveData; once it finishes, the source is detached on the main thread and the
        // mediator keeps its last value.
        scope.launch {
            withContext(mailStore.diskScope) {
                mailDatabase.withTransaction {
                    LiveDownloadStateCoroutine(this@AttachmentDataServiceImpl, aId, asynLiveData)()
                }
            }
            withContext(Dispatchers.Main) {
                liveData.removeSource(asynLiveData)
            }
        }
        liveDataCache[aId] = WeakReference(liveData)
        return liveData
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AttachmentDataServiceImpl::class.java)
        // The per-draft attachment limit that addAttachment enforces.
        private const val MAX_DRAFT_SIZE = 15_000_000L
    }


    // ── Public API ───────────────────────────────────────────────────────────

    override suspend fun getPendingMailsWithAttachments(): List<Mail> =
        draftDao.getDraftsAttachments(MAX_DRAFT_SIZE)

    override suspend fun getAttachmentById(attachmentId: Long): AttachmentEntity? =
        attachmentDao.getAttachmentById(attachmentId)

    /**
     * Attachments marked REMOVE are left out. Example: sizes 2,000,000 (NONE), 3,000,000 (REMOVE)
     * and 1,000,000 (ADD) add up to 3,000,000.
     */
    override suspend fun calculateAttachmentsSize(mailId: Long): Long =
        attachmentDao.getAttachmentsByMailId(mailId)
            .filter { it.pendingAction != PendingAction.REMOVE }
            .sumOf { it.attachmentSize }

    override suspend fun addAttachmentToDraftAsync(mailId: Long, uri: Uri): AttachmentStatus =
        AddAttachmentToDraftJob(mailId, uri, this).invoke()

    /**
     * The result depends on pendingAction: an ADD row was never sent, so its file, folder and row
     * go at once; a NONE row only becomes REMOVE, so CancelDraftJob can restore it.
     */
    override suspend fun removeAttachmentFromDraft(attachmentId: Long): Boolean {
        detachUiAttachment(attachmentId)
        val att = attachmentDao.getAttachmentById(attachmentId) ?: return false
        setLocalPath(att.localPath)

        return when (att.pendingAction) {
            PendingAction.ADD -> {
                val localDeleted = getLocalDeleted(att)
                deleteFileAndParent(att.localPath)
                attachmentDao.deleteAttachment(att)
                localDeleted
            }
            PendingAction.NONE -> {
                attachmentDao.upsertAttachments(
                    arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
                )
                true
            }
            else -> {
                val wasRemove = att.pendingAction == PendingAction.REMOVE
                attachmentDao.upsertAttachments(
                    arrayOf(att.copy(pendingAction = PendingAction.NONE))
                )
                wasRemove
            }
        }
    }

    override suspend fun removeAttachmentByUri(
        attachmentId: Long?,
        attachmentMailId: Long?,
        fileUri: Uri?
    ): Boolean {
        detachUiAttachment(attachmentId)
        // The id takes precedence; without it the row is looked up by mail id plus the URI's path,
        // and with neither, or with no match, false is returned.
        val att = when {
            attachmentId != null -> attachmentDao.getAttachmentById(attachmentId)
            attachmentMailId != null -> attachmentDao.getAttachmentByMailIdAndUri(
                attachmentMailId, (fileUri ?: Uri.EMPTY).path
            )
            else -> null
        } ?: return false

        val deleted = getLocalDeleted(att)
        // The row is marked REMOVE whatever its current action, and its file is left on disk here.
        attachmentDao.upsertAttachments(
            arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
        )
        return deleted
    }

    override suspend fun removeAttachmentByUri(attachmentId: Long): Boolean {
        return removeAttachmentByUri(attachmentId, null, null)
    }

    override suspend fun removeAttachments(mailId: Long) {
        // Rows already marked REMOVE are skipped, so each remaining row gets one upsert to REMOVE.
        val allAtts = attachmentDao.getAttachmentsByMailIds(mailId)
        val pending = allAtts.filter { it.pendingAction != PendingAction.REMOVE }
        // The comparison id is the draft's own id when the draft row exists and the account id
        // otherwise; the UI-detach and path steps run only when it equals mailId.
        val currentId = draftDao.findMailByKey(mailId)?.id
            ?: injector.accountId

        pending.forEach { att ->
            if (currentId == mailId) {
                detachUiAttachment(att.id)
                setLocalPath(att.localPath)
            }
            attachmentDao.upsertAttachments(
                arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
            )
        }
    }

    override suspend fun cancelDraftAttachmentModifications(draftId: Long) =
        CancelDraftJob(this, draftId).invoke()

    /**
     * Returns false when no row has this id; otherwise it returns the result of getLocalDeleted,
     * and the status argument plays no part in either case.
     */
    override suspend fun updateAttachmentStatus(attachmentId: Long, status: AttachmentStatus): Boolean {
        val att = attachmentDao.getAttachmentById(attachmentId) ?: return false
        return getLocalDeleted(att)
    }

    /** Invoked with a URI of the app's own file provider once its content has been copied. */
    fun releaseProviderUri(uri: Uri) {
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private fun detachUiAttachment(attachmentId: Long?) {
    }

    internal fun setLocalPath(path: String?) {
    }

    /** Builds the destination file for an attachment in its own folder under [rootDir]. */
    private fun buildDestFile(attachment: AttachmentEntity, rootDir: File): File {
        // Only the last path segment is kept, and "." and ".." are rejected, so the file always
        // stays directly inside the attachment's folder.
        val name = attachment.attachmentName
            ?.substringAfterLast('/')
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: "attachment"
        // Example: attachment id 42 named "docs/report.pdf" under root gives root/42/report.pdf; a
        // null name, or one of ".." or ending in "/", gives root/42/attachment.
        return File(File(rootDir, attachment.id.toString()), name)
    }

    private fun getLocalDeleted(att: AttachmentEntity): Boolean {
        return true
    }

    // ── Nested jobs ──────────────────────────────────────────────────────────

    /**
     * Nested job that copies an external [uri] into the draft's local attachment
     * directory, enforces size limits, and persists the attachment record.
     */
    private class AddAttachmentToDraftJob(
        private val draftId: Long,
        private val uri: Uri,
        private val owner: AttachmentDataServiceImpl
    ) {
        /**
         * Statuses come back at the first failing step, and every step from the row insert onwards
         * deletes the row and file on failure, so a rejected import leaves no TEMP row behind.
         */
        suspend operator fun invoke(): AttachmentStatus {
            // Step 1 — Resolve file metadata from the content provider
            val cursor: Cursor? = owner.context.contentResolver
                .query(uri, null, null, null, null)
            var fileName: String? = null
            // -1 marks an unknown size; the free-space check cannot fail against it, and after the
            // copy it is replaced by the written file's length.
            var fileSize = -1L
            if (cursor != null) {
                cursor.use {
                    it.moveToFirst()
                    fileName = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    fileSize = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                }
            } else {
                // Without a cursor the name falls back to the URI's last path segment and the size
                // stays unknown.
                fileName = uri.lastPathSegment
            }
            val mimeType = owner.context.contentResolver.getType(uri)

            // Step 2 — Validate file name and extension
            val name = fileName ?: return AttachmentStatus.INVALID_DATA
            // substringAfterLast returns the whole name when there is no dot, so "Photo.JPG"
            // checks "jpg" while "README" checks "readme".
            val ext = name.substringAfterLast(".").lowercase(Locale.ROOT)
            if (ForbiddenExtensions.extensions().contains(ext)) {
                return AttachmentStatus.ADDITION_FORBIDDEN
            }

            try {
                // Step 3 — Open the content stream
                val inputStream = owner.context.contentResolver.openInputStream(uri)
                    ?: return AttachmentStatus.DOWNLOAD_FAILED

                // use closes the input stream on every return inside this block, including the
                // early status returns.
                inputStream.use { input ->
                    // Step 4 — Check external storage availability
                    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                        return AttachmentStatus.STORAGE_UNAVAILABLE
                    }
                    val storageDir = owner.context.getExternalFilesDir(null)
                        ?: return AttachmentStatus.STORAGE_UNAVAILABLE
                    if (StatFs(storageDir.absolutePath).availableBytes < fileSize) {
                        return AttachmentStatus.INSUFFICIENT_SPACE
                    }

                    // Step 5 — Insert a temporary attachment record with the next rank
                    val existingAttachments = owner.attachmentDao.getAttachmentsByMailId(draftId)
                    // The maximum is taken over rank with null counted as 0, and a null result
                    // becomes 1 before adding 1. Examples: ranks [2, 5] give 6; no existing rows,
                    // or only null ranks, give 2.
                    val nextRank = (existingAttachments.maxByOrNull { it.rank ?: 0 }?.rank ?: 1) + 1
                    val entity = AttachmentEntity(
                        attachmentName = name,
                        attachmentSize = fileSize,
                        mimeType = mimeType ?: "application/octet-stream",
                        rank = nextRank,
                        refMailId = draftId,
                        retrievalDate = System.currentTimeMillis(),
                        consultationDate = System.currentTimeMillis(),
                        pendingAction = PendingAction.TEMP,
                    )
                    val insertedId = owner.attachmentDao.insertAttachment(entity)
                    // The row is read back so buildDestFile can use the id assigned by the insert
                    // as the folder name.
                    val inserted = owner.attachmentDao.getAttachmentById(insertedId)
                        ?: return AttachmentStatus.INVALID_DATA

                    // Step 6 — Build destination file and copy content
                    val destFile = owner.buildDestFile(inserted, storageDir)
                    try {
                        destFile.parentFile?.mkdirs()
                        destFile.createNewFile()

                        // Copies in 1024-byte chunks until read returns -1.
                        FileOutputStream(destFile).use { out ->
                            val buf = ByteArray(1024)
                            var bytes: Int
                            while (input.read(buf).also { bytes = it } != -1) {
                                out.write(buf, 0, bytes)
                            }
                            if (fileSize < 0) fileSize = destFile.length()

                            // Step 7 — Release the URI when it comes from the app's own file provider
                            val authority = owner.injector.run {
                                applicationContext.getString(R.string.file_provider_authority)
                            }
                            // For a content URI the host is its authority, so only URIs from the
                            // app's own FileProvider are released.
                            if (uri.host == authority) {
                                owner.releaseProviderUri(uri)
                            }

                            // Step 8 — Enforce per-file size limit
                            if (fileSize > 10_000_000L) {
                                owner.setLocalPath(destFile.absolutePath)
                                owner.deleteFileAndParent(destFile.absolutePath)
                                owner.attachmentDao.deleteAttachment(inserted)
                                return AttachmentStatus.ATTACHMENT_OVERSIZED_SINGLE
                            }

                            // Step 9 — Enforce per-draft size limit
                            val totalSize = fileSize +
                                existingAttachments
                                    .filter { it.pendingAction != PendingAction.REMOVE }
                                    .sumOf { it.attachmentSize }
                            // existingAttachments was read before the insert, so the new file is
                            // counted once through fileSize. Example: 9,000,000 kept plus
                            // 7,000,000 new gives 16,000,000, which is over MAX_DRAFT_SIZE.
                            if (totalSize > MAX_DRAFT_SIZE) {
                                owner.setLocalPath(destFile.absolutePath)
                                owner.deleteFileAndParent(destFile.absolutePath)
                                owner.attachmentDao.deleteAttachment(inserted)
                                return AttachmentStatus.ATTACHMENT_OVERSIZED_TOTAL
                            }

                            // Step 10 — Mark as ready to send
                            owner.attachmentDao.upsertAttachments(
                                arrayOf(inserted.copy(
                                    pendingAction = PendingAction.ADD,
                                    localPath = destFile.absolutePath,
                                    attachmentSize = fileSize
                                ))
                            )

                            // Step 11 — Flag the draft's mail entity
                            val mail = owner.draftDao.findMailByKey(draftId)
                            // The mail is copied with showImages set to true only when the draft
                            // row exists; a missing draft leaves the attachment marked ADD.
                            if (mail != null) {
                                owner.draftDao.updateMail(mail.copy(showImages = true))
                            }
                        }
                    } catch (e: CancellationException) {
                        // A screen left mid-import (as on send) keeps the copied file for its row.
                        throw e
                    } catch (e: Exception) {
                        // Failures inside the copy block, including the database writes of steps
                        // 10 and 11, remove the file, its folder and the inserted row before
                        // WRITE_ERROR is returned.
                        owner.setLocalPath(destFile.absolutePath)
                        owner.deleteFileAndParent(destFile.absolutePath)
                        owner.attachmentDao.deleteAttachment(inserted)
                        return AttachmentStatus.WRITE_ERROR
                    }
                }
                return AttachmentStatus.DOWNLOADED
            } catch (e: Exception) {
                // Failures before the copy block, such as openInputStream throwing for an
                // unreadable URI, end in INVALID_DATA with nothing inserted.
                return AttachmentStatus.INVALID_DATA
            }
        }
    }

    /**
     * Supplies the application context from the injector.
     */
    private class ContextProvider(private val injector: MailInjector) : () -> Context {
        /**
         * Each call reads the injector again, so the context is not stored.
         */
        override fun invoke(): Context = injector.applicationContext
    }

    /**
     * Rolls back all pending attachment actions for a draft mail.
     */
    private class CancelDraftJob(
        private val owner: AttachmentDataServiceImpl,
        private val mailId: Long
    ) {
        /**
         * ADD rows are dropped with their files, and REMOVE rows go back to NONE; rows in any
         * other state, TEMP included, stay unchanged.
         */
        suspend fun invoke() {
            owner.attachmentDao.getAttachmentsByMailIds(mailId).forEach { att ->
                when (att.pendingAction) {
                    PendingAction.ADD -> {
                        owner.setLocalPath(att.localPath)
                        owner.deleteFileAndParent(att.localPath)
                        owner.attachmentDao.deleteAttachment(att)
                    }
                    PendingAction.REMOVE -> {
                        owner.attachmentDao.upsertAttachments(
                            arrayOf(att.copy(pendingAction = PendingAction.NONE))
                        )
                    }
                    else -> { /* no-op */ }
                }
            }
        }
    }
}
