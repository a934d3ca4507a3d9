/*
 * Downloads an attachment into memory, writes it to the given file and records the path in the
 * database, then returns the final status. Progress updates flow through progressLiveData, which
 * is relayed into resultHolder on the main thread while the download runs and detached afterwards.
 * liveData receives DOWNLOADING before the request starts.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.database.entity.AttachmentEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile
import java.io.File
import java.io.FileOutputStream
import ws.support.WsResult

class StorageDownloadCoroutine(
    private val liveData: MutableLiveData<LocalAttachmentFile?>,
    private val attachmentId: Long,
    private val attachmentLink: String,
    private val service: AttachmentDataServiceImpl,
    private val attachment: AttachmentEntity,
    private val resultHolder: MediatorLiveData<LocalAttachmentFile>,
    private val file: File
) {
    suspend operator fun invoke(): LocalAttachmentFile {
        // Starts at 0, so observers see no progress until the web service updates it.
        val progressLiveData: MutableLiveData<Int> = MutableLiveData(0)
        // Relay the download progress into the result holder while the download runs
        withContext(Dispatchers.Main) {
            internalProgressRelay(resultHolder, progressLiveData)
        }
        liveData.postValue(
            LocalAttachmentFile(
                id = attachmentId,
                status = AttachmentStatus.DOWNLOADING
            )
        )

        val wsResult = service.mailWebService.downloadAttachmentToInternalStorage(
            attachmentLink = attachmentLink,
            expectedSize = attachment.attachmentSize,
            progressLiveData = progressLiveData
        )

        // Set in every branch below; a throw from the write, the upsert or the stream's close
        // replaces any DOWNLOADED result with WRITE_ERROR.
        lateinit var result: LocalAttachmentFile
        when (wsResult) {
            is WsResult.Success -> {
                val byteArray = wsResult.value
                try {
                    file.parentFile?.mkdirs()
                    // createNewFile leaves an existing file in place, and the stream opened below
                    // then truncates it.
                    file.createNewFile()
                    FileOutputStream(file).use {
                        // The whole body is held in memory and written in a single call.
                        it.write(byteArray.bytes())
                        val timestamp = System.currentTimeMillis()
                        // The record is updated only after the write call returns, while the
                        // stream is still open.
                        service.attachmentDao.upsertAttachments(
                            arrayOf(attachment.copy(
                                localPath = file.absolutePath,
                                retrievalDate = System.currentTimeMillis(),
                                consultationDate = timestamp
                            ))
                        )
                        result = LocalAttachmentFile(
                            id = attachmentId,
                            status = AttachmentStatus.DOWNLOADED,
                            path = file.absolutePath,
                            mimeType = attachment.mimeType
                        )
                    }
                } catch (e: Exception) {
                    // Reached for a failure in mkdirs, createNewFile, the write or the upsert. The
                    // file, partial or unrecorded, is deleted, so the next open downloads it again
                    // instead of taking it as downloaded.
                    service.setLocalPath(file.absolutePath)
                    file.delete()
                    result = LocalAttachmentFile(
                        id = attachmentId,
                        status = AttachmentStatus.WRITE_ERROR
                    )
                }
            }
            is WsResult.Error -> {
                // Error and Failure map to distinct statuses; neither branch writes a file or
                // touches the database.
                result = LocalAttachmentFile(
                    id = attachmentId,
                    status = AttachmentStatus.DOWNLOAD_ERROR
                )
            }
            is WsResult.Failure -> {
                result = LocalAttachmentFile(
                    id = attachmentId,
                    status = AttachmentStatus.DOWNLOAD_FAILED
                )
            }
        }

        // Reached after each branch above, so the progress relay is removed whether or not the
        // download succeeded.
        withContext(Dispatchers.Main) {
            internalInnerRelayRemover(resultHolder, progressLiveData)
        }

        return result
    }
}
