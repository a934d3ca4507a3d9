/*
 * Declares per-folder state: refreshFolder returns a Job, and observeFolderState exposes the
 * folder's CommercialNativeAdData as LiveData.
 */
package app.mail.repository

import androidx.lifecycle.LiveData

import kotlinx.coroutines.Job

import mail.model.CommercialNativeAdData
import mail.model.Folder

/**
 * Repository contract for folder-related state.
 */
interface FolderStateRepository : Resettable {
    fun observeFolderState(currentFolder: Folder): LiveData<CommercialNativeAdData>

    fun refreshFolder(currentFolder: Folder): Job
}
