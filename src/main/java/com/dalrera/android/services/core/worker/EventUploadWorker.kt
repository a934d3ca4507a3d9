/*
 * Runs session and realtime uploads through WorkManager, but only when the network is connected.
 * createUploadRequest stores an action string and an optional initial delay. doWork checks the
 * account session's upload lock first. When unlocked, it runs the upload that matches the action.
 * When locked, it hands the action to addPendingUpload instead.
 */
package com.dalrera.android.services.core.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import services.CoreServices

class EventUploadWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {

        private val logger = LoggerFactory.getLogger(EventUploadWorker::class.java)

        /**
         * delay is in milliseconds, and values of 0 or below add no initial delay. For example,
         * delay 5000 makes the work wait at least 5 seconds after enqueueing, and then still only
         * for a connected network.
         */
        fun createUploadRequest(action: String, delay: Long = 0L): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(EventUploadWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString("ss_bks_a", action)
                        .build()
                )

            if (delay > 0) {
                builder.setInitialDelay(delay, TimeUnit.MILLISECONDS)
            }

            return builder
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .build()
        }
    }

    override suspend fun doWork(): Result {
        // The work runs inside withContext, so doWork suspends until the upload call returns.
        withContext(Dispatchers.b()) {
            inputData.getString("ss_bks_a")?.let { action ->
                try {
                    // When unlocked, only the two known actions trigger an upload; any other
                    // action string does nothing.
                    if (!CoreServices.getInstanceOrThrow().accountSession.isUploadLocked()) {
                        if (action == "com.dalrera.android.services.core.upload.session") {
                            CoreServices.getInstanceOrThrow().accountSession.uploadSessionsSync()
                        } else if (action == "com.dalrera.android.services.core.upload.realtime") {
                            CoreServices.getInstanceOrThrow().accountSession.uploadRealtimeTagSync()
                        }
                    } else {
                        // When locked, any action string, known or not, is recorded as pending.
                        CoreServices.getInstanceOrThrow().accountSession.addPendingUpload(action)
                    }
                } catch (ex: Throwable) {
                }
            }
        }

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }
}
