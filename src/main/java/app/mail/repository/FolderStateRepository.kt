package app.mail.repository

import androidx.lifecycle.LiveData

import kotlinx.coroutines.Job

import mail.model.CommercialNativeAdData
import model.MailFolder

/**
 * Repository contract for folder-related state.
 */
interface FolderStateRepository : Resettable {
    /**
     * The returned LiveData is tied to the folder passed in; observe again after the folder
     * changes.
     */
    fun observeFolderState(currentFolder: MailFolder): LiveData<CommercialNativeAdData>

    fun refreshFolder(currentFolder: MailFolder): Job
}
