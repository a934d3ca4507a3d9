/*
 * Declares the start-up sync calls: a version query and mandatory and optional first-start
 * sequences that complete with a Result, plus a subsequent-start sequence returning only a Job.
 */
package app.mail.repository

import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/**
 * Repository contract for the mail synchronization jobs.
 */
interface SyncRepository : Resettable {
    fun getVersionAsync(): Deferred<Result<*>>

    fun firstStartCallSequenceMandatoryPartAsync(): Deferred<Result<*>>

    fun firstStartCallSequenceOptionalPartAsync(): Deferred<Result<*>>

    fun subsequentStartCallSequence(): Job
}
