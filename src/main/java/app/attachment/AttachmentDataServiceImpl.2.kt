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
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.room.withTransaction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.ws.mails.MailWebService
import org.slf4j.LoggerFactory
import app.database.entity.AttachmentEntity
import app.mail.injection.MailInjector
import app.mail.repository.AttachmentRepository
import mail.database.dao.AttachmentDao
import mail.database.dao.MailDao
import mail.model.Attachment
import mail.model.LocalAttachmentFile
import mail.model.AttachmentStatus
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.copyFileToExternalStorageDownloads
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException

class AttachmentDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector),
    AttachmentRepository {

    private val attachmentDao: AttachmentDao by lazy {
        getMailDatabase().getAttachmentDao()
    }
    private val draftDao: MailDao by lazy {
        getMailDatabase().getMailDao()
    }
    private val contentResolver: ContentResolver by lazy {
        injector.applicationContext.contentResolver
    }
    private val context: Context by lazy {
        injector.applicationContext
    }
    private val mailWebService: MailWebService by lazy {
        injector.mailsService
    }
    private val liveDataCache = mutableMapOf<Long, WeakReference<MediatorLiveData<LocalAttachmentFile>>>()
    private val downloadDirectory = Environment.DIRECTORY_DOWNLOADS

    // Stored path if any, else the attachment name directly under the given folder
    private fun AttachmentEntity.getInternalStorageFile(extFilesDir: File): File {
        return File(localPath ?: (extFilesDir.absolutePath + "/" + attachmentName))
    }

    private fun AttachmentEntity.getExternalStorageFile(extFilesDir: File): File {
        return File(
            localPath
                ?: (extFilesDir.absolutePath + "/Postbox/Downloads/" + refMailId + "/" + id + "/" + attachmentName)
        )
    }

    override fun liveAttachments(id: Long): LiveData<List<Attachment>> {
        return Transformations.map(attachmentDao.getAttachmentFlow(id).asLiveData()) { list ->
            list.map { attachment ->
                attachment.setDownloadState(getDlLiveDataFor(attachment.id))
                attachment
            }
        }
    }

    private fun cleanDownloadCacheFolder() {
        getScope().launch {
            withContext(Dispatchers.IO) {
                File(context.cacheDir, downloadDirectory).listFiles()?.forEach { it.deleteRecursively() }
            }
        }
    }

    // Maps a server folder path to its IMAP mailbox name
    private fun String.normalizeMailboxName(): String {
        return if (this == "SF_INBOX") {
            "INBOX"
        } else if (length > 3) {
            "INBOX/" + substring(3)
        } else {
            this
        }
    }

    private fun deleteFileAndParent(path: String?) {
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

    override fun deleteMails(vararg mailPkIds: Long): Job {
        return getScope().launch(getMailStore().io()) {
            getMailDatabase().withTransaction {
                val attachments = attachmentDao.getAttachmentsByMailId(mailPkIds.toList())
                val localAttachments = attachments.filter { !it.localPath.isNullOrEmpty() }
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
        return attachmentDao.getAttachmentFlowByMailId(mailPkId).map { list ->
            list.map { attachment ->
                attachment.setDownloadState(getDlLiveDataFor(attachment.id))
                attachment
            }
        }
    }

    override fun loadInlineResource(uri: Uri): Deferred<WebResourceResponse?> {
        return getScope().async(getMailStore().webResources()) {
            val attachmentName = uri.lastPathSegment ?: return@async null
            var response: WebResourceResponse? = null
            getMailDatabase().withTransaction {
                val inlineAttachment = attachmentDao.getInlineAttachmentByName(attachmentName) ?: return@withTransaction
                val inlineAttachmentFile = inlineAttachment.localPath?.let { File(it) }
                if (inlineAttachmentFile != null && inlineAttachmentFile.exists()) {
                    response = WebResourceResponse(inlineAttachment.mimeType, "", inlineAttachmentFile.inputStream())
                    return@withTransaction
                }
                val service = mailWebService
                val folderPath = getMailDatabase().getFolderDao().getMailBoxByPk(inlineAttachment.refMailBoxId)?.path?.let {
                    it.normalizeMailboxName()
                } ?: return@withTransaction
                val mail = service.getEmails(inlineAttachment.refMailUid, folderPath).firstOrNull() ?: return@withTransaction
                val contentId = "<$attachmentName>"
                val attachment = mail.attachments.firstOrNull {
                    it.contentId.equals(contentId)
                } ?: return@withTransaction
                attachment.fetch()
                val localFile = attachment.localFile ?: return@withTransaction
                createAttachmentEntity(attachment, localFile, inlineAttachment.refMailId, inlineAttachment.refMailBoxId, true)
                response = WebResourceResponse(attachment.mimeType.value, "", localFile.inputStream())
            }
            response
        }
    }

    override fun loadCachedResource(uri: Uri): Deferred<WebResourceResponse?> {
        return getScope().async(getMailStore().webResources()) {
            val path = uri.path ?: return@async null
            val externFile = File(path)
            if (externFile.exists()) {
                WebResourceResponse(null, "UTF-8", externFile.inputStream())
            } else {
                null
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun resolveUris(uris: List<Uri>): Deferred<List<Uri>> {
        return getScope().async(getMailStore().io()) {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            uris.mapNotNull {
                val fileIn = contentResolver.openInputStream(it)?.buffered() ?: return@mapNotNull null
                val dirFile = File(context.filesDir, "temp")
                dirFile.mkdirs()
                val fileOut = File(dirFile, "${dateFormat.format(Date())}.temp")
                fileOut.createNewFile()
                fileIn.copyTo(fileOut.outputStream())
                fileOut.toUri()
            }
        }
    }

    override fun addAttachment(draftPkId: Long, uri: Uri): Deferred<AttachmentStatus> {
        return getScope().async(getMailStore().io()) {
            val draft = draftDao.getById(draftPkId) ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            val nameAndSize = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                cursor.moveToFirst()
                val name = cursor.getString(nameIndex)
                val size = cursor.getInt(sizeIndex).toString()
                name to size
            } ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            val mimeType = contentResolver.getType(uri) ?: return@async AttachmentStatus.LOCAL_COPY_ERROR
            attachmentDao.insert(
                AttachmentEntity(
                    refMailId = draft.id,
                    refMailBoxId = draft.refMailBoxId,
                    refMailUid = draft.refMailUid,
                    localPath = uri.path,
                    attachmentName = nameAndSize.first,
                    size = nameAndSize.second,
                    mimeType = mimeType
                )
            )
            AttachmentStatus.DOWNLOADED
        }
    }

    override fun clearAttachments(draftId: Long): Job {
        return getScope().launch(getMailStore().io()) {
            getMailDatabase().withTransaction {
                val attachments = attachmentDao.getAttachmentsByMailId(draftId)
                attachments.forEach {
                    attachmentDao.delete(it)
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun createTempPhotoFileForDraftAsync(): Deferred<Uri?> {
        return getScope().async(getMailStore().io()) {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                return@async null
            }
            val storageDir = getInjector().applicationContext.getExternalFilesDir(null) ?: return@async null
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
                getInjector().applicationContext,
                getInjector().applicationContext.getString(R.string.file_provider_authority),
                newFile
            )
        }
    }

    private fun deleteAllFiles(): Job {
        return getScope().launch(getMailStore().io()) {
            fun deleteRecursive(fileOrDirectory: File) {
                val children = fileOrDirectory.listFiles()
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
            val storageDir = getInjector().applicationContext.getExternalFilesDir(null) ?: return@launch
            deleteRecursive(File(storageDir.absolutePath + "/" + "Postbox"))
        }
    }

    override fun unlinkMails(vararg mailPkIds: Long): Job {
        return getScope().launch(getMailStore().io()) {
            getMailDatabase().withTransaction {
                val attachments = attachmentDao.getAttachmentsByMailId(mailPkIds.toList())
                attachmentDao.deleteByMailIds(mailPkIds.toList())
                // Remove the links from the mails
                attachments.forEach { attachment ->
                    draftDao.deleteAttachmentsToMail(attachment.refMailId, attachment.id)
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        try {
            liveDataCache.clear()
            deleteAllFiles()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getInjector().accountId?.let {
                    val notificationManager = getInjector().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    (notificationManager as? NotificationManager)?.deleteNotificationChannel(it)
                }
            }
        } catch (e: CancellationException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun trimOldAttachments(): Job {
        return getScope().launch(getMailStore().io()) {
            getMailDatabase().withTransaction {
                val timeLimit = Date().time
                val attachments = attachmentDao.getPaginated(limit = 20, offset = 0)
                val oldEnough = timeLimit - 1000 * 60 * 60 * 24 * 15 // Delete Files older than 15 days
                attachments.forEach {
                    val path = it.localPath ?: return@forEach
                    val file = File(path)
                    if (!file.exists() || file.lastModified() > oldEnough) {
                        return@forEach
                    }
                    file.delete()
                }
                cleanDownloadCacheFolder()
            }
        }
    }

    override fun removeAttachment(attachmentId: Long): Job {
        return getScope().launch(getMailStore().io()) {
            val attachment = attachmentDao.getById(attachmentId) ?: return@launch
            attachmentDao.delete(attachment)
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

    override fun downloadAttachment(id: Long, shouldSaveToExternalStorage: Boolean): Deferred<LocalAttachmentFile> {
        val source = MutableLiveData<LocalAttachmentFile?>(null)
        val target = liveDataCache[id]?.get() ?: MediatorLiveData<LocalAttachmentFile>()
        target.addSource(source) {
            target.value = it ?: LocalAttachmentFile(refAttachmentEntityId = id, status = AttachmentStatus.UNRESOLVED)
        }
        val canBeShown: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getInjector().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                val acoChannel = notificationManager.getNotificationChannel(getInjector().accountId)
                acoChannel.importance != NotificationManager.IMPORTANCE_NONE
            } else {
                true
            }
        } else {
            true
        }
        return if (shouldSaveToExternalStorage) {
            downloadAttachmentToExternalStorageAsync(id, target, source, canBeShown)
        } else {
            downloadAttachmentToInternalStorageAsync(id, target, source)
        }
    }

    override fun deleteAttachments(ids: List<Long>): Job {
        return getScope().launch(getMailStore().io()) {
            getMailDatabase().withTransaction {
                ids.forEach { id ->
                    val attachment = attachmentDao.getById(id) ?: return@forEach
                    attachmentDao.delete(attachment)
                    deleteFileAndParent(attachment.localPath)
                }
            }
        }
    }

    override fun deleteTemporaryFile(uri: Uri): Job {
        return getScope().launch(getMailStore().io()) {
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
        return getScope().async {
            val result = withContext(getMailStore().io()) {
                val dbAttachment = getMailDatabase().withTransaction {
                    attachmentDao.getById(id)
                } ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val storedFile = dbAttachment.getInternalStorageFile(context.filesDir)
                if (storedFile.exists()) {
                    // Already in internal storage: copy it to the external storage
                    return@withContext copyAttachmentFromInternalStorageToExternalStorage(dbAttachment, storedFile, shouldNotify)
                }

                val mailboxChain = dbAttachment.refMailBoxPath ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val service = mailWebService
                val mailbox = mailboxChain.normalizeMailboxName()
                val mail = service.getEmails(dbAttachment.refMailUid, mailbox).firstOrNull() ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val attachment = mail.attachments.firstOrNull {
                    dbAttachment.isSameAs(it)
                } ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.MAIL_HEADERS_ONLY,
                    localPath = null,
                    mimeType = null
                )
                attachment.fetch()
                val localFile = attachment.localFile ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.MAIL_HEADERS_ONLY,
                    localPath = null,
                    mimeType = null
                )
                val attachmentEntity: AttachmentEntity? = getMailDatabase().withTransaction {
                    attachmentDao.getAttachmentFor(
                        mailId = dbAttachment.refMailId,
                        mailBoxId = dbAttachment.refMailBoxId,
                        uid = dbAttachment.refMailUid,
                        cid = attachment.contentId
                    )
                }
                val entity = if (attachmentEntity == null) {
                    createAttachmentEntity(
                        mailAttachment = attachment,
                        attachment = localFile,
                        mailId = dbAttachment.refMailId,
                        mailBoxId = dbAttachment.refMailBoxId,
                        isEmbeddedContent = false
                    )
                } else {
                    createOrUpdateAttachmentEntity(
                        mailAttachment = attachment,
                        file = localFile,
                        result = attachmentEntity,
                        entityId = dbAttachment.id
                    )
                }
                val idUpdated = (entity?.id ?: dbAttachment.id)
                return@withContext copyAttachmentFromInternalStorageToExternalStorage(
                    attachmentData = entity ?: dbAttachment,
                    fileToCopy = entity?.localPath?.let { File(it) } ?: localFile,
                    shouldNotify = shouldNotify
                ).copy(refAttachmentEntityId = idUpdated)
            }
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
        return getScope().async {
            val result = withContext(getMailStore().io()) {
                val dbAttachment = getMailDatabase().withTransaction {
                    attachmentDao.getById(id)
                } ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val storedFile = dbAttachment.getInternalStorageFile(context.filesDir)
                if (storedFile.exists()) {
                    // Already available locally
                    return@withContext LocalAttachmentFile(
                        refAttachmentEntityId = id,
                        status = AttachmentStatus.DOWNLOADED,
                        localPath = storedFile.absolutePath,
                        mimeType = dbAttachment.mimeType
                    )
                }

                val mailboxChain = dbAttachment.refMailBoxPath ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val service = mailWebService
                val mailbox = mailboxChain.normalizeMailboxName()
                val mail = service.getEmails(dbAttachment.refMailUid, mailbox).firstOrNull() ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                val attachment = mail.attachments.firstOrNull {
                    dbAttachment.isSameAs(it)
                } ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.MAIL_HEADERS_ONLY,
                    localPath = null,
                    mimeType = null
                )
                attachment.fetch()
                val localFile = attachment.localFile ?: return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOAD_ERROR,
                    localPath = null,
                    mimeType = null
                )
                if (dbAttachment.localPath.isNullOrEmpty()) {
                    // The file was not available locally: update the entity in the database
                    getMailDatabase().withTransaction {
                        attachmentDao.update(
                            createOrUpdateAttachmentEntity(attachment, localFile, dbAttachment, id)
                        )
                    }
                }
                return@withContext LocalAttachmentFile(
                    refAttachmentEntityId = id,
                    status = AttachmentStatus.DOWNLOADED,
                    localPath = localFile.absolutePath,
                    mimeType = dbAttachment.mimeType
                )
            }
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
        var status = AttachmentStatus.DOWNLOADED
        try {
            copyFileToExternalStorageDownloads(context, getInjector(), fileToCopy, shouldNotify)
        } catch (exc: Exception) {
            status = AttachmentStatus.LOCAL_COPY_ERROR
        }
        return LocalAttachmentFile(
            refAttachmentEntityId = attachmentData.id,
            status = status,
            localPath = fileToCopy.absolutePath,
            mimeType = attachmentData.mimeType
        )
    }

    private fun getDlLiveDataFor(aId: Long): LiveData<LocalAttachmentFile> {
        val ref = liveDataCache[aId]?.get()
        if (ref != null) {
            // We've already been requested, and we've stored a reference
            return ref
        }

        val asynLiveData = MutableLiveData(
            LocalAttachmentFile(refAttachmentEntityId = aId, status = AttachmentStatus.UNRESOLVED)
        )
        val liveData = MediatorLiveData<LocalAttachmentFile>()
        liveData.addSource(asynLiveData) {
            liveData.value = it
        }
        getScope().launch {
            withContext(getMailStore().io()) {
                getMailDatabase().withTransaction {
                    val entity = attachmentDao.getById(aId) ?: return@withTransaction
                    val path = entity.localPath ?: run {
                        asynLiveData.postValue(LocalAttachmentFile(refAttachmentEntityId = aId, status = AttachmentStatus.MAIL_HEADERS_ONLY))
                        return@withTransaction
                    }

                    val file = File(path)
                    file.absolutePath.let {
                        if (file.exists()) {
                            asynLiveData.postValue(
                                LocalAttachmentFile(
                                    refAttachmentEntityId = aId,
                                    mimeType = entity.mimeType,
                                    localPath = file.absolutePath,
                                    status = AttachmentStatus.DOWNLOADED
                                )
                            )
                            return@withTransaction
                        }

                        asynLiveData.postValue(
                            LocalAttachmentFile(
                                refAttachmentEntityId = aId,
                                mimeType = entity.mimeType,
                                localPath = file.absolutePath,
                                status = AttachmentStatus.UNRESOLVED
                            )
                        )
                    }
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
    }
}
