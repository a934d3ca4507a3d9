/*
 * Downloads an attachment into the service's download directory and turns the outcome into a
 * LocalAttachmentFile. While the download runs, a private progress LiveData is relayed into the
 * mediator. A finally block removes that relay whatever happens. The final status goes back to the
 * caller as the return value; data is only told that the download has started.
 */
package app.attachment

import android.app.DownloadManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.database.entity.AttachmentEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile

internal suspend fun externalDownloadTask(
    service: AttachmentDataServiceImpl,
    id: Long,
    attachmentLink: String,
    entity: AttachmentEntity,
    overwrite: Boolean,
    data: MutableLiveData<LocalAttachmentFile?>,
    mediator: MediatorLiveData<LocalAttachmentFile>
): LocalAttachmentFile {
    // Starts at 0 and is filled in by the web service call; it lives only as long as this
    // function.
    val progressLiveData = MutableLiveData<Int>(0)
    // addSource must run on the main thread, hence the switch. Each progress tick replaces
    // dlProgress on a copy of the mediator's current value, and leaves the mediator null if it
    // holds no value yet.
    withContext(Dispatchers.Main) {
        mediator.addSource(progressLiveData) { downloadProgress ->
            mediator.value = mediator.value?.copy(dlProgress = downloadProgress)
        }
    }
    // postValue is used because this coroutine is not necessarily on the main thread.
    data.postValue(LocalAttachmentFile(id = id, status = AttachmentStatus.DOWNLOADING))

    val publicPath = service.downloadDirectory
    val (statusCode, downloadStatusCode, path) = try {
        service.mailWebService.downloadAttachmentToExternalStorage(
            attachmentLink, publicPath, entity, progressLiveData, overwrite
        )
    } finally {
        // NonCancellable lets the removal still run when the download was cancelled; without it
        // the relay would stay attached to the mediator.
        withContext(NonCancellable + Dispatchers.Main) {
            mediator.removeSource(progressLiveData)
        }
    }
    // Only a successful download carries the path and MIME type; every other outcome, including
    // any status besides success or failure, returns just the id and a status.
    val fileData = when (statusCode) {
        DownloadManager.STATUS_SUCCESSFUL ->
            LocalAttachmentFile(
                id = id,
                status = AttachmentStatus.DOWNLOADED,
                path = path,
                mimeType = entity.mimeType
            )
        DownloadManager.STATUS_FAILED ->
            // map the download error code to an attachment status
            when (downloadStatusCode) {
                // The codes listed here give DOWNLOAD_ERROR, the same as any unlisted code, while
                // 1004, 1006 and 1007 each map to their own status.
                1000,
                1001,
                1002,
                1005,
                1008,
                1009 ->
                    LocalAttachmentFile(id = id, status = AttachmentStatus.DOWNLOAD_ERROR)
                1004 ->
                    LocalAttachmentFile(id = id, status = AttachmentStatus.DOWNLOAD_FAILED)
                1006 ->
                    LocalAttachmentFile(id = id, status = AttachmentStatus.INSUFFICIENT_SPACE)
                1007 ->
                    LocalAttachmentFile(id = id, status = AttachmentStatus.STORAGE_UNAVAILABLE)
                else ->
                    LocalAttachmentFile(id = id, status = AttachmentStatus.DOWNLOAD_ERROR)
            }
        else -> LocalAttachmentFile(id = id, status = AttachmentStatus.DOWNLOAD_ERROR)
    }
    return fileData
}
