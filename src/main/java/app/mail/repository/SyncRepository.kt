package app.mail.repository

import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/**
 * Repository contract for the mail synchronization jobs.
 */
interface SyncRepository : Resettable {
    /**
     * Each observer returns a Deferred; await it to get that job's Result.
     */
    fun observeSending(): Deferred<Result<*>>

    fun observeDownloads(): Deferred<Result<*>>

    fun observeUploads(): Deferred<Result<*>>

    /**
     * Returns a Job; join it to wait for the call to finish.
     */
    fun cancelAllJobs(): Job
}
