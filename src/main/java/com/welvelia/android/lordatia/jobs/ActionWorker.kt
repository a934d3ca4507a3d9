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
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Business class charged with processing actions stored in the action queue
 * @param appContext Application context
 * @param workerParams Work parameters
 */
class ActionWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams), CoroutineScope {
    private val scope = SupervisorJob()
    /**
     * The application context must be an LordaTiaApplication, or the cast throws on first access.
     */
    private val repository by lazy { (appContext as LordaTiaApplication).tools.actionQueue }

    companion object {
        private val LOG = LoggerFactory.getLogger(ActionWorker::class.java)

        /**
         * Schedule the processing of the action queue, immediately or after a delay
         * @param context Application context
         * @param immediate True to run without delay
         */
        @WorkerThread
        fun schedule(context: Context, immediate: Boolean) {
            // A non-immediate run waits 300 seconds, five minutes, before the queue is processed.
            enqueueDelayed(
                context,
                if (immediate) 0L else 300L
            )
        }

        /**
         * Enqueue next execution of the job after the given delay
         * @param context Application context
         * @param delaySeconds Delay in seconds
         */
        fun enqueueDelayed(
            context: Context,
            delaySeconds: Long
        ) {
            val oneTimeRequest = OneTimeWorkRequest.Builder(ActionWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .build()

            // REPLACE cancels any pending request with this name, so repeated calls never stack
            // and the latest delay wins.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("MailSyncActionsWork", ExistingWorkPolicy.REPLACE, oneTimeRequest)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Default

    override fun doWork(): Result {
        // This blocks the worker's background thread until the repository answers, so doWork
        // returns only after the check completes.
        val hasPendingActions = runBlocking {
            repository.hasPendingActions(true)
        }
        // Retry makes WorkManager run the job again later with backoff, so it keeps running until
        // no actions are pending.
        return if (hasPendingActions) {
            Result.retry()
        } else {
            Result.success()
        }
    }
}
