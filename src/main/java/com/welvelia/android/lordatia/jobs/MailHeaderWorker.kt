/*
 * Preloads the mails of two folders in the background once a network connection is available.
 * schedule and enqueueDelayed put a one-time WorkManager request under a unique name, and
 * WorkManager later calls doWork. doWork blocks its worker thread while two coroutines run at the
 * same time, one per folder, and each refreshes its folder and then loads a few of its mails.
 * Whenever doWork completes, it reports success, so WorkManager does not retry the work.
 */
package com.welvelia.android.lordatia.jobs

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.welvelia.android.lordatia.LordaTiaApplication
import org.slf4j.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Business class charged with "preloading" mail headers of specific folders
 * @param appContext Application context
 * @param workerParams Work parameters
 */
class MailHeaderWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams), CoroutineScope {
    private val scope = SupervisorJob()
    /**
     * The cast throws if the application context is not a LordaTiaApplication; being lazy, this
     * happens on first use in doWork.
     */
    private val repository by lazy { (appContext as LordaTiaApplication).tools.mailRepository }

    companion object {
        private val LOG = LoggerFactory.getLogger(MailHeaderWorker::class.java)

        /**
         * Schedule the preloading after a ten seconds delay
         * @param context Application context
         */
        @WorkerThread
        fun schedule(context: Context) {
            // The value is in milliseconds, so the wait is ten seconds.
            enqueueDelayed(
                context,
                10000L
            )
        }

        /**
         * Enqueue next execution of the job after the given delay
         * @param context Application context
         * @param delayMillis Delay in milliseconds
         */
        fun enqueueDelayed(
            context: Context,
            delayMillis: Long
        ) {
            val oneTimeRequest = OneTimeWorkRequest.Builder(MailHeaderWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build()

            // REPLACE cancels any pending request of this name, so repeated calls restart the wait
            // and only the latest request runs.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("MailHeaderListWork", ExistingWorkPolicy.REPLACE, oneTimeRequest)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Default

    override fun doWork(): Result {
        // The launched jobs run on Dispatchers.Default as children of the SupervisorJob, while the
        // worker thread waits for all of them.
        runBlocking(coroutineContext) {
            val job1 = launch {
                // Joining here makes loading start only after the refresh ends.
                repository.refreshFolderMails("VF_pertinent").join()
                repository.loadMailsLimited("VF_pertinent", 8L).join()
            }
            val job2 = launch {
                repository.refreshFolderMails("VF_newsletter").join()
                repository.loadMailsLimited("VF_newsletter", 8L).join()
            }
            // Both folder jobs must finish before success is returned.
            job1.join()
            job2.join()
        }
        return Result.success()
    }
}
