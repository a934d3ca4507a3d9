/*
 * Runs account session operations in the background through WorkManager. The companion factories
 * build one-time requests whose input Data carries an action string under "ss_bks_a" plus its
 * payload. doWork reads that action and calls close, addEvent or startSessionSync on CoreServices'
 * accountSession. Events and triggers travel as Gson JSON strings, so the keys and adapters used
 * when writing in the factories must match those used when reading in doWork.
 */
package com.dalrera.android.services.core.worker

import android.content.Context
import android.os.Bundle
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Trigger
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.google.gson.GsonBuilder
import org.slf4j.LoggerFactory
import services.CoreServices

class EventDatabaseWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {

        private val logger = LoggerFactory.getLogger(EventDatabaseWorker::class.java)

        fun createEventAddRequest(
            event: Event,
            timestamp: Long
        ): OneTimeWorkRequest {

            // Tries three payloads in turn: the full event, a copy with shortened key-value
            // stores, and finally a fixed error event. WorkManager's Data.build throws when the
            // serialized data is too large, and serialization can also throw, either of which
            // moves on to the next level.
            val inputData = try {
                Data.Builder()
                    .putString("ss_bks_a", "com.dalrera.android.services.core.session.event.add")
                    .putString(
                        "ss_bkp_e",
                        GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create().toJson(event)
                    )
                    .putLong("ss_bkl_evt_ts", timestamp)
                    .build()
            } catch (e: Exception) {
                try {

                    // Scalar fields (type, key, value) are copied unchanged. Only the three
                    // key-value stores get shortened.
                    val builder = Event.builder()
                        .type(event.type)
                        .key(event.key)
                        .value(event.value)

                    // Each non-empty store becomes a Bundle with one "truncated" string holding
                    // the first 100 characters of its toString. For example, a 4000-character dump
                    // keeps 100. Empty stores are left unset on the builder.
                    if (!event.kvStore.isEmpty()) {
                        val v = Bundle()
                        v.putString("truncated", event.kvStore.toString().take(100))
                        builder.kvStore(v)
                    }

                    if (!event.anonymousKvStore.isEmpty()) {
                        val b = Bundle()
                        b.putString("truncated", event.anonymousKvStore.toString().take(100))
                        builder.anonymousKvStore(b)
                    }

                    if (!event.verboseKvStore.isEmpty()) {
                        val r = Bundle()
                        r.putString("truncated", event.verboseKvStore.toString().take(100))
                        builder.verboseKvStore(r)
                    }

                    // The remaining descriptive fields are copied as they are, so only the store
                    // contents are lost at this level.
                    val fullBuilder = builder.duration(event.duration)
                        .label(event.label)
                        .level(event.level)
                        .category(event.category)
                        .status(event.status)
                        .origin(event.origin)

                    // Uses the same keys as the first attempt so doWork decodes it the same way.
                    Data.Builder()
                        .putString("ss_bks_a", "com.dalrera.android.services.core.session.event.add")
                        .putString(
                            "ss_bkp_e",
                            GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create().toJson(fullBuilder)
                        )
                        .putLong("ss_bkl_evt_ts", timestamp)
                        .build()
                } catch (e: Exception) {
                    // Last resort: the original event content is dropped. An error-typed event
                    // with key "kpi_data_size" is recorded in its place with the original
                    // timestamp.
                    Data.Builder()
                        .putString("ss_bks_a", "com.dalrera.android.services.core.session.event.add")
                        .putString(
                            "ss_bkp_e",
                            GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()
                                .toJson(Event.builder().typeError().key("kpi_data_size"))
                        )
                        .putLong("ss_bkl_evt_ts", timestamp)
                        .build()
                }
            }

            // No constraints or delay are set, so the request can run as soon as WorkManager
            // schedules it.
            return OneTimeWorkRequest.Builder(EventDatabaseWorker::class.java)
                .setInputData(inputData)
                .build()
        }

        /**
         * Create a request to close a user session
         *
         * @return a [OneTimeWorkRequest] for creating a worker that will close a user session
         */
        fun createCloseRequest(): OneTimeWorkRequest {
            // Carries only the action, since closing needs no payload or timestamp.
            return OneTimeWorkRequest.Builder(EventDatabaseWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString("ss_bks_a", "com.dalrera.android.services.core.session.close")
                        .build()
                )
                .build()
        }

        /**
         * The trigger is serialized with a plain Gson, without the Bundle adapter used for events.
         * doWork reads it back the same way.
         */
        fun createStartRequest(trigger: Trigger, isForeground: Boolean, timestamp: Long): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(EventDatabaseWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString("ss_bks_a", "com.dalrera.android.services.core.session.start")
                        .putString("ss_bkp_t", GsonBuilder().create().toJson(trigger))
                        .putBoolean("ss_bkb_f", isForeground)
                        .putLong("ss_bkl_evt_ts", timestamp)
                        .build()
                )
                .build()
        }
    }

    override suspend fun doWork(): Result {
        // A missing action or one that matches no branch does nothing.
        inputData.getString("ss_bks_a")?.let { action ->
            try {
                when (action) {
                    "com.dalrera.android.services.core.session.close" -> {
                        CoreServices.getInstanceOrThrow().accountSession.closeSessionSync()
                    }
                    "com.dalrera.android.services.core.session.event.add" -> {
                        val jsonEvent =
                            inputData.getString("ss_bkp_e")
                        // Events are decoded with the same adapter factory type that encoded them,
                        // here constructed with false.
                        val event = GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory(false)).create()
                            .fromJson(jsonEvent, Event::class.java)
                        // If the timestamp is missing, the time when the work runs is used, not
                        // the time it was enqueued.
                        val timestamp = inputData.getLong(
                            "ss_bkl_evt_ts",
                            System.currentTimeMillis()
                        )
                        CoreServices.getInstanceOrThrow().accountSession.addEvent(event, timestamp)
                    }
                    "com.dalrera.android.services.core.session.start" -> {
                        val jsonTrigger = inputData.getString("ss_bkp_t")
                        val trigger = GsonBuilder().create().fromJson(jsonTrigger, Trigger::class.java)
                        val timestamp = inputData.getLong(
                            "ss_bkl_evt_ts",
                            System.currentTimeMillis()
                        )
                        // A missing flag is read as not foreground.
                        val isFg = inputData.getBoolean("ss_bkb_f", false)
                        CoreServices.getInstanceOrThrow().accountSession.startSessionSync(trigger, isFg, timestamp)

                    }


                }
            } catch (e: Exception) {

            }

        }

        // Success is returned on every path, including failed or skipped actions, so WorkManager
        // does not retry this work.
        return Result.success()
    }
}
