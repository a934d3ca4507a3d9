/*
 * Records events into a local Room database grouped into sessions and schedules WorkManager jobs
 * that write and upload them. logEvent, enqueueEventWrite and enqueueDatabaseWrite all append to
 * one unique work chain, so queued session starts and event writes run in the order they were
 * enqueued. addEvent filters each event against device settings, then in one transaction attaches
 * it to the current session, rolling over to a new session when the current one is too old or
 * holds too many realtime tags. The two upload methods share a mutex, and pendingUploads holds
 * upload names that retryPendingUploads schedules again after an upload pass.
 */
package app.database

import android.os.Bundle
import analytics.SdkInitializer.UserIdentity
import analytics.SdkInitializer.UserType
import dalrera.database.SessionDao
import androidx.annotation.AnyThread
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import androidx.room.withTransaction
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import settings.ApplicationSettings
import app.reporting.EventReporter
import app.result.DataError
import app.result.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Trigger
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.internal.data.Session
import com.dalrera.android.services.core.internal.data.Tag
import com.dalrera.android.services.core.internal.data.db.CustomDataEntity
import com.dalrera.android.services.core.internal.data.db.CustomDataType
import com.dalrera.android.services.core.worker.EventDatabaseWorker
import com.dalrera.android.services.core.worker.EventUploadWorker
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import webservice.CallExecutor
import webservice.Report
import kotlinx.coroutines.sync.Mutex
import environment.AppNotifier
import environment.ApplicationRepository
import environment.OsRepository
import upload.Outcome
import util.TimestampUtils
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.CancellationException

/**
 * Default implementation of [EventReporter]
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class EventRepository(
    private val dalreraApplicationSettings: ApplicationSettings,
    private val dalreraServicesRepositoryInjector: ServicesRepositoryInjector,
    private val applicationRepository: ApplicationRepository,
    private val osRepository: OsRepository,
    private val networkRepository: AppNotifier,
    private val dalreraServicesCoreCallback: UserIdentity,
    private val useRealtimeEvent: Boolean
) : EventReporter {

    /**
     * Held for the whole body of uploadRealtimeTagSync and uploadSessionsSync, so only one upload
     * runs at a time. A Kotlin Mutex is not reentrant, so uploadSessionsSync must unlock it before
     * calling uploadRealtimeTagSync.
     */
    private val mutex = Mutex()
    /**
     * Holds unique work names of uploads that should be scheduled again. Each enqueue method and
     * each upload pass removes its own name, so a name stays only until that upload is scheduled
     * or started.
     */
    private val pendingUploads: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    private val isRealtimeReportEnabled: Boolean
        get() {
            // A device setting overrides the constructor flag. Kotlin's String.toBoolean() gives
            // true only for "true" in any letter case, so "TRUE" enables realtime, "yes" disables
            // it, and a missing key falls back to useRealtimeEvent.
            return dalreraServicesRepositoryInjector.deviceInfo.getString(
                key = "enableRealtimeReport"
            )?.let {
                try {
                    it.toBoolean()
                } catch (e: Exception) {
                    useRealtimeEvent
                }
            } ?: useRealtimeEvent
        }

    private fun addDoubleKv(bundle: Bundle, sunRecordCustomData: CustomDataEntity) {
        bundle.putDouble(sunRecordCustomData.key, sunRecordCustomData.value.toDouble())
    }

    private fun addStringKv(bundle: Bundle, sunRecordCustomData: CustomDataEntity) {
        bundle.putString(sunRecordCustomData.key, sunRecordCustomData.value)
    }

    /**
     * We create a new Usage Record
     */
    @WorkerThread
    private suspend fun startSessionTransaction(
        reportUsageDao: SessionDao,
        launchTrigger: Trigger,
        isForeground: Boolean,
        sessionTimestamp: Long
    ): Session {

        // The previous session is finalized before the new row is inserted, so its duration is
        // measured up to the new session's timestamp. The caller wraps both steps in one
        // transaction.
        closeSessionTransaction(reportUsageDao, sessionTimestamp)
        return createSession(
            timestamp = sessionTimestamp,
            launchTrigger = launchTrigger,
            isForeground = isForeground
        )
    }

    @WorkerThread
    private suspend fun addEventIntoSession(event: Event, timestamp: Long) {

        // Stays false if anything in the try throws, so a failed write never schedules a session
        // upload.
        var needLaunchUpload = false

        try {

            // Any exception from here on skips the rest of the try, including the transaction, so
            // the event is not stored.
            val db = dalreraServicesRepositoryInjector.sunDatabaseRepository.getDatabase()

            // Add event KV
            db.customDataDao().findByType(CustomDataType.CUSTOM_DATA_STRING).forEach {
                addStringKv(event.identifiedKvStore, it)
            }
            db.customDataDao().findByType(CustomDataType.CUSTOM_DATA_DOUBLE).forEach {
                addDoubleKv(event.identifiedKvStore, it)
            }

            // Add the event to Usage Record

            db.withTransaction {
                // Runs the session lookup, the possible rollover and the tag insert atomically.
                needLaunchUpload = addEventTransaction(db.sessionDao(), event, timestamp)
            }

        } catch (e: Exception) {
        }

        // Checked after the try, so a realtime upload is requested even when storing the event
        // failed.
        if (isRealtimeReportEnabled && event.uploadImmediately) {
            enqueueRealtimeUpload()
        }

        // A session upload is scheduled only when the event caused the current session to be
        // closed.
        if (needLaunchUpload) {
            enqueueSessionUpload()
        }
    }

    @WorkerThread
    private suspend fun addEventTransaction(
        reportUsageDao: SessionDao,
        event: Event,
        timestamp: Long
    ): Boolean {

        var session = reportUsageDao.getCurrentSession()

        // test if current usage record should be closed and open a new one
        val needLaunchUpload = shouldCloseSession(session, timestamp)

        if (session == null) {
            // With no current session, the new one is a background session with the default
            // "other" trigger.
            session = createSession(timestamp, null, false)
        } else if (needLaunchUpload) {
            // Rolls over to a new session that keeps the old session's foreground or background
            // type. This nests inside the caller's transaction. If startSessionSync fails it
            // returns null, and the event is dropped.
            session = startSessionSync(
                Trigger.Builder(Trigger.TRIGGER_TYPE_OTHER).build(),
                "foreground" == session.type,
                timestamp
            )
        }

        session?.let {
            storeEvent(reportUsageDao, event, timestamp, it)
        }

        return needLaunchUpload
    }

    @WorkerThread
    private fun passesIgnoreKeys(event: Event): Boolean {
        // The setting is a JSON array of strings, and the event is rejected when its key or type
        // is listed. For example, ["debug"] rejects an event of type "debug". A missing setting or
        // malformed JSON lets every event pass.
        var ok = true
        dalreraServicesRepositoryInjector.deviceInfo.getString(key = "sun_session_ignore_keys")
            ?.let {
                try {
                    val list = GsonBuilder().create().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
                    if (list != null) {
                        ok = !list.contains(event.key)
                                && !list.contains(event.type)
                    }
                } catch (e: Exception) {
                }
            }
        return ok
    }

    @WorkerThread
    private fun passesEnableTypes(event: Event): Boolean {
        var ok = true
        // Only events flagged requiresEnabling are gated, and they pass only when their type or
        // key is listed. A missing setting or malformed JSON rejects them.
        if (event.requiresEnabling) {
            ok = false
            dalreraServicesRepositoryInjector.deviceInfo.getString(key = "sun_session_enable_types")
                ?.let {
                    try {
                        val list = GsonBuilder().create().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
                        if (list != null) {
                            ok = list.contains(event.type)
                                    || list.contains(event.key)
                        }
                    } catch (e: Exception) {
                    }
                }
        }
        return ok
    }

    /**
     * We compute current usage record duration and delete orphaned usage record
     */
    @WorkerThread
    private suspend fun closeSessionTransaction(
        reportUsageDao: SessionDao,
        sessionTimestamp: Long
    ) {
        // The duration update runs first, then orphaned sessions are deleted.
        reportUsageDao.updateSessionDuration(sessionTimestamp = sessionTimestamp)
        reportUsageDao.deleteOrphanedSessions()
    }

    /**
     * Helper method to save a new usage record
     */
    @WorkerThread
    private fun createSession(
        timestamp: Long,
        launchTrigger: Trigger?,
        isForeground: Boolean
    ): Session {
        // The row id returned by insertSession is written back into dbId, which later tags use as
        // their sessionId. This method opens no transaction of its own; callers supply it.
        val session = Session()
        session.ts =
            TimestampUtils.toTagTs(
                timestamp
            )
        session.triggerFull = launchTrigger ?: Trigger.Builder(Trigger.TRIGGER_TYPE_OTHER).build()
        session.type = if (isForeground) "foreground" else "background"
        session.application = applicationRepository.getApplication()
        session.dbId = dalreraServicesRepositoryInjector.sunDatabaseRepository.getDatabase().sessionDao().insertSession(session)
        return session
    }

    private fun retryPendingUploads() {
        // Session uploads take precedence, and at most one upload is scheduled per call.
        // enqueueSessionUpload removes only its own name, so a pending realtime name waits for the
        // next call.
        if (pendingUploads.contains("com.dalrera.android.services.core.upload.session")) {
            enqueueSessionUpload()
        } else if (pendingUploads.contains("com.dalrera.android.services.core.upload.realtime")) {
            enqueueRealtimeUpload()
        }
    }

    /**
     * Test if we must close current session
     */
    @WorkerThread
    fun shouldCloseSession(
        session: Session?,
        eventTimestamp: Long
    ): Boolean {

        // With no session there is nothing to close.
        if (session == null) {
            return false
        }

        val sessionTagsMaxCount = session.rtTagsCount
        // Only storeEvent's realtime branch raises rtTagsCount, so this limit of 200 applies to
        // realtime mode.
        if (sessionTagsMaxCount >= 200) {
            return true
        }

        // The maximum age comes from a separate setting for foreground and background sessions.
        val sessionMaxDurationMs = dalreraServicesRepositoryInjector.deviceInfo.getString(
            key = if ("foreground" == session.type)
                "sun_session_max_time_fg_ms"
            else
                "sun_session_max_time_bg_ms"
        )

        if (sessionMaxDurationMs != null) {
            try {
                // A non-numeric setting throws here, the exception is caught, and the method
                // returns false. With a max of 1800000, a session starting at 1000000 and an event
                // at 2900000, the difference of 1900000 exceeds the max, so it returns true.
                // Exactly equal returns false.
                val maxMs = sessionMaxDurationMs.toLong()
                val tsMs = session.tsInMillis ?: return false
                return (eventTimestamp - tsMs) > maxMs
            } catch (e: Exception) {
            }
        }

        return false
    }

    /**
     * Helper method to know if we add verbose properties to tags
     */
    @WorkerThread
    private fun includeVerboseKv(event: Event): Boolean {
        // Unlike the ignore filter, a missing setting or malformed JSON means no verbose data is
        // added.
        var verbose = false
        dalreraServicesRepositoryInjector.deviceInfo.getString(key = "sun_session_include_verbose_kv")
            ?.let {
                try {
                    val list = GsonBuilder().create().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
                    if (list != null) {
                        verbose = list.contains(event.key)
                                || list.contains(event.type)
                    }
                } catch (e: Exception) {
                }
            }
        return verbose
    }

    @WorkerThread
    private suspend fun storeEvent(
        reportUsageDao: SessionDao,
        event: Event,
        timestamp: Long,
        session: Session
    ) {
        if (isRealtimeReportEnabled) {
            writeRealtimeTag(reportUsageDao, event, timestamp, session)
            // The new count is the value read with the session plus one. Each event re-reads the
            // current session, so the count grows by one per stored realtime tag.
            reportUsageDao.updateRtTagsCount(
                sessionDbId = session.dbId,
                tagsCount = session.rtTagsCount.toInt() + 1
            )
        } else {
            writeSessionTag(reportUsageDao, event, timestamp, session)
        }
    }

    /**
     * Helper method to write a new tag
     */
    @WorkerThread
    private fun writeSessionTag(
        reportUsageDao: SessionDao,
        event: Event,
        timestamp: Long,
        session: Session
    ) {

        // Session tags link to the session by its database row id.
        val tag = Tag()
        tag.sessionId = session.dbId
        tag.ts =
            TimestampUtils.toTagTs(
                timestamp
            )
        tag.type = event.type
        tag.key = event.key
        tag.value = event.value
        // Stores are merged in order: base store, then timing, then identified data, then verbose
        // data. A later putAll replaces earlier values that share a key.
        val bundle =
            Bundle()
        bundle.putAll(event.kvStore)

        val processingTime = event.durationInMs
        if (processingTime != null) {
            bundle.putString("rt_ms", processingTime.toString())
        }

        // Identity, line, order and the identified store are kept only for identified users.
        if (dalreraServicesCoreCallback.getUserType() == UserType.IDENTIFIED) {
            bundle.putAll(event.identifiedKvStore)
            if (event.identity != null) {
                bundle.putString("identity", event.identity)
            }
            if (event.line != null) {
                bundle.putString("line", event.line)
            }
            if (event.order != null) {
                bundle.putString("order", event.order)
            }
        }

        if (includeVerboseKv(event)) {
            bundle.putAll(event.verboseKvStore)
        }

        tag.kvStore = bundle
        reportUsageDao.insertTag(tag)
    }

    @WorkerThread
    private fun writeRealtimeTag(
        reportUsageDao: SessionDao,
        event: Event,
        timestamp: Long,
        session: Session
    ) {

        // Create real time tag object

        val tag = RealtimeTag().apply {
            // Realtime tags link to their session by package name and session start time, for
            // example "com.example.app-123456", not by row id.
            sessionId = "${dalreraApplicationSettings.context.packageName}-${session.tsInMillis}"
            sessionType = session.type
            ts = TimestampUtils.toRealtimeTagTs(
                timestamp
            )
            type = event.type
            key = event.key
            value = event.value

            // Each field falls back to the identified store, and these are set whatever the user
            // type.
            identity = event.identity ?: event.identifiedKvStore.getString("identity", null)
            line = event.line ?: event.identifiedKvStore.getString("line", null)
            order = event.order ?: event.identifiedKvStore.getString("order", null)
            // Uses the explicit duration, then the "rt_ms" string parsed as an Int, then -1. A
            // non-numeric "rt_ms" throws NumberFormatException.
            durationInMs = event.durationInMs ?: event.kvStore.getString("rt_ms")?.toInt() ?: -1
        }

        // Build kv_store

        val bundle = Bundle()
        bundle.putAll(event.kvStore)

        if (dalreraServicesCoreCallback.getUserType() == UserType.IDENTIFIED) {
            bundle.putAll(event.identifiedKvStore)
        }

        if (includeVerboseKv(event)) {
            bundle.putAll(event.verboseKvStore)
        }

        tag.kvStore = bundle

        // Complete specific real time fields

        tag.osVersionName = osRepository.getOsInfo().versionName

        tag.appVersionName = applicationRepository.getApplication().versionName

        tag.network = networkRepository.getNetwork()

        // Store

        reportUsageDao.insertRealtimeTag(tag)
    }

    fun addPendingUpload(action: String) {
        // Locking the list makes the contains check and the add one step, so concurrent callers
        // cannot insert the same name twice.
        synchronized(pendingUploads) {
            if (!pendingUploads.contains(action)) {
                pendingUploads.add(action)
            }
        }
    }

    /**
     * Enqueue a new task to create a new Session
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    fun enqueueEventWrite(trigger: Trigger, isForeground: Boolean) {
        // The timestamp is taken at enqueue time, so the session start reflects this call rather
        // than when the worker runs.
        val sessionTimestamp = System.currentTimeMillis()
        val workManager = WorkManager.getInstance(dalreraApplicationSettings.context)
        // APPEND on the shared "EventWriteWorker" name queues this after earlier event writes
        // instead of replacing them.
        workManager.enqueueUniqueWork(
            "EventWriteWorker",
            ExistingWorkPolicy.APPEND,
            EventDatabaseWorker.createSessionRequest(trigger, isForeground, sessionTimestamp)
        )
    }

    /**
     * to start a new session synchronously
     */
    @WorkerThread
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    suspend fun startSessionSync(
        launchTrigger: Trigger,
        isForeground: Boolean,
        sessionTimestamp: Long
    ): Session? {
        // Stays null if the transaction throws, and callers must handle the null.
        var session: Session? = null
        try {
            val db = dalreraServicesRepositoryInjector.sunDatabaseRepository.getDatabase()
            db.withTransaction {
                session = startSessionTransaction(db.sessionDao(), launchTrigger, isForeground, sessionTimestamp)
            }
        } catch (e: Exception) {
        }
        return session
    }

    @WorkerThread
    internal suspend fun uploadRealtimeTagSync() {
        mutex.lock()
        try {

            // This upload is running now, so its pending entry is cleared.
            pendingUploads.remove("com.dalrera.android.services.core.upload.realtime")

            // Only two outcomes schedule more work. A network error schedules a session upload,
            // and an API error carrying Outcome.Success schedules a realtime upload with the
            // server's retryDelay. All other results do nothing.
            when (val result = dalreraServicesRepositoryInjector.realtimeEvents.fetchRealtimeReportUsage()) {
                is DataResult.ErrorResult -> {
                    when (val error = result.error) {
                        is DataError.NetworkError -> {
                            enqueueSessionUpload()
                        }
                        is DataError.ApiError<Outcome> -> {
                            when (val response = error.data) {
                                is Outcome.Success -> enqueueRealtimeUpload(response.retryDelay)
                                else -> {
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }

            // Still inside the lock. This only enqueues work; it does not run an upload here.
            retryPendingUploads()
        } finally {
            mutex.unlock()
        }
    }

    /**
     * to close current session synchronously
     */
    @WorkerThread
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    suspend fun closeSessionSync() {
        // getDatabase is called outside the try, so its exceptions reach the caller. Failures
        // inside the transaction do not.
        val db = dalreraServicesRepositoryInjector.sunDatabaseRepository.getDatabase()
        try {
            db.withTransaction {
                closeSessionTransaction(db.sessionDao(), System.currentTimeMillis())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Enqueue a new task to request realtime uploading
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    fun enqueueRealtimeUpload(tryDelay: Long = 0L) {

        // With no delay, KEEP leaves an already queued or running realtime upload in place. With a
        // positive delay, such as 30000, REPLACE cancels it and schedules a delayed one.
        pendingUploads.remove("com.dalrera.android.services.core.upload.realtime")

        val workManager = WorkManager.getInstance(dalreraApplicationSettings.context)
        workManager.enqueueUniqueWork(
            "com.dalrera.android.services.core.upload.realtime",
            if (tryDelay <= 0L) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE,
            EventUploadWorker.createUploadRequest(
                "com.dalrera.android.services.core.upload.realtime",
                tryDelay
            )
        )
    }

    /**
     * Enqueue a new task to request usage reporting
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    fun enqueueSessionUpload() {

        // KEEP means repeated requests collapse into the one already queued or running.
        pendingUploads.remove("com.dalrera.android.services.core.upload.session")

        val workManager = WorkManager.getInstance(dalreraApplicationSettings.context)
        workManager.enqueueUniqueWork(
            "com.dalrera.android.services.core.upload.session",
            ExistingWorkPolicy.KEEP,
            EventUploadWorker.createUploadRequest("com.dalrera.android.services.core.upload.session")
        )
    }

    @AnyThread
    override fun <E> reportResult(report: Report, dataResult: DataResult<Any?, DataError<E>>) {
        // A success is reported as a resource with no error.
        when (dataResult) {
            is DataResult.SuccessResult -> {
                reportResource(report, null)
            }
            is DataResult.ErrorResult -> {
                reportResource(report, dataResult.error)
            }
        }
    }

    @AnyThread
    override fun <T> reportResource(report: Report, dataError: DataError<T>?) {

        // A null error falls to the else branch as a success with status 0. Cancellation is not
        // logged. The four connectivity exceptions become network-error events; any other error
        // becomes a request event with status 1.
        when (dataError?.exception) {
            is CancellationException -> {
                /* do nothing */
            }
            is UnknownHostException,
            is SocketTimeoutException,
            is java.net.ConnectException,
            is NoRouteToHostException -> {

                // The key comes from the exception. If errorKey returns null, the key is an empty
                // string. The stack trace is added as the "stack" entry.
                logEvent(
                    Event.builder()
                        .typeNetworkError()
                        .key(
                            Event.Builder.errorKey(
                                Event.Builder.keyPrefix(
                                    1
                                ), dataError.exception
                            )
                                ?: ""
                        )
                        .value(
                            Event.Builder.requestValue(
                                report.request
                            )
                        )
                        .identifiedKvStore(
                            report.identifiedKvStore
                        )
                        .kvStore(
                            report.kvStore
                        )
                        .verboseKvStore(report.verboseKvStore)
                        .kv(
                            "stack",
                            Event.Builder.stackTrace(dataError.exception)
                        )
                        .durationInMs(report.duration.toInt())
                        .build()
                )
            }
            else -> {
                val tagBuilder = Event.builder()
                    .request(report.request)
                    .identifiedKvStore(report.identifiedKvStore)
                    .kvStore(report.kvStore)
                    .verboseKvStore(report.verboseKvStore)
                    .durationInMs(report.duration.toInt())

                if (dataError != null) {
                    tagBuilder.status(1)
                    // CallExecutor fills in error-specific fields from the error and the report.
                    CallExecutor.addErrorDetails(tagBuilder, dataError, report)
                } else {
                    tagBuilder.status(0)
                }

                logEvent(tagBuilder.build())
            }
        }
    }

    /**
     * Log a tag
     * @param event The event to log
     */
    @AnyThread
    override fun logEvent(event: Event) {

        // Type and key are cut to their first 100 characters.
        val tagBuilder =
            Event.builder()
                .type(event.type.take(100))
                .key(event.key.take(100))

        // Values are cut to 100 characters, or 5000 for "polls_nps". An empty value becomes null,
        // so a 250-character value on any other type keeps its first 100 characters.
        val maxLength = if (event.type == "polls_nps")
            5000
        else
            100
        tagBuilder.value(event.value?.takeIf { it.isNotEmpty() }?.take(maxLength))
            .identifiedKvStore(event.identifiedKvStore)
            .kvStore(event.kvStore)
            .verboseKvStore(event.verboseKvStore)
            .identity(event.identity)
            .line(event.line)
            .order(event.order)
            .durationInMs(event.durationInMs)
            .requiresEnabling(event.requiresEnabling)
            .uploadImmediately(event.uploadImmediately)

        // The write worker receives the time of logging, not the time it runs.
        val sessionTimestamp = System.currentTimeMillis()
        val workManager = WorkManager.getInstance(dalreraApplicationSettings.context)
        workManager.enqueueUniqueWork(
            "EventWriteWorker",
            ExistingWorkPolicy.APPEND,
            EventDatabaseWorker.createEventRequest(tagBuilder.build(), sessionTimestamp)
        )
    }

    /**
     * to create and add an event to current session
     */
    @WorkerThread
    suspend fun addEvent(event: Event, timestamp: Long) {
        // Ignore rules are checked first, and the enable check is skipped when the event is
        // already rejected.
        if (passesIgnoreKeys(event) && passesEnableTypes(event)) {
            addEventIntoSession(event, timestamp)
        }
    }

    /**
     * Enqueue a new task to request database writing
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    fun enqueueDatabaseWrite() {
        val workManager = WorkManager.getInstance(dalreraApplicationSettings.context)
        // Shares the write chain with event and session writes, so it runs after them.
        workManager.enqueueUniqueWork(
            "EventWriteWorker",
            ExistingWorkPolicy.APPEND,
            EventDatabaseWorker.createWriteRequest()
        )
    }

    fun isUploadLocked(): Boolean {
        // A snapshot only; the lock may be taken or released right after this returns.
        return mutex.isLocked
    }

    @WorkerThread
    internal suspend fun uploadSessionsSync() {
        mutex.lock()
        try {
            // This upload is running now, so its pending entry is cleared.
            pendingUploads.remove("com.dalrera.android.services.core.upload.session")
            val result = dalreraServicesRepositoryInjector.realtimeEvents.reportUsage()
            if (result != null && !result.isSuccessful) {
                // Only error type 1 schedules another session upload; other failures are not
                // retried here.
                if (result.errorType == 1) {
                    enqueueSessionUpload()
                }
            }
        } finally {
            mutex.unlock()
        }
        // Runs after the unlock, because uploadRealtimeTagSync takes the same non-reentrant mutex.
        uploadRealtimeTagSync()
        retryPendingUploads()
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(EventRepository::class.java)
    }
}
