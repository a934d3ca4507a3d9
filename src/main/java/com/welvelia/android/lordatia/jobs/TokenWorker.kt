package com.welvelia.android.lordatia.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.welvelia.android.lordatia.LordaTiaApplication
import org.slf4j.LoggerFactory
import kotlinx.coroutines.runBlocking

/**
 * Business class charged with fetching the access token
 * @param context Application context
 * @param workerParams Work parameters
 */
class TokenWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    private val repository by lazy { (context as LordaTiaApplication).tools.authRepository }

    companion object {
        private val LOG = LoggerFactory.getLogger(TokenWorker::class.java)

        /**
         * Enqueue a token renewal, as unique work under the name cancelSync cancels
         * @param context Application context
         */
        fun enqueue(context: Context) {
            val oneTimeRequest = OneTimeWorkRequest.Builder(TokenWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork("TokenWorker", ExistingWorkPolicy.REPLACE, oneTimeRequest)
        }

        /**
         * Cancel background worker
         */
        fun cancelSync(context: Context) {
            // Only work enqueued under the unique name "TokenWorker" is cancelled, so the name
            // must match the one used when enqueuing.
            WorkManager.getInstance(context).cancelUniqueWork("TokenWorker")
        }
    }

    override fun doWork(): Result {
        runBlocking {
            repository.getAuthTokenSync()
        }
        // The fetched token is discarded and success is always returned, so a failed fetch is
        // never retried.
        return Result.success()
    }
}
