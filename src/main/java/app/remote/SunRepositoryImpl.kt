/*
 * Sends the SDK's init, update-app, usage and realtime-tag requests to a remote service and
 * records the outcomes in the local database. Init and update requests run in two stages: a
 * Callable builds the request on the diskIO executor, and the FutureTask's done() hands the built
 * request to a sender on the networkIO executor. Usage reports run both stages synchronously on
 * the calling thread. Realtime tags are sent from a suspend function through a lazily created
 * VallaBexProvider. Stored WsResult rows link these paths: they gate realtime throttling, supply
 * the usage-report fallback and decide whether checkUpdateAsync sends an update.
 */
package app.remote

import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.Tag
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.init.InitAppRequest
import com.dalrera.android.services.core.internal.data.report.ReportUsageRequest
import com.dalrera.android.services.core.internal.data.update.UpdateAppRequest
import com.dalrera.android.services.core.remote.gson.TagSerializer
import com.dalrera.android.services.core.ws.model.RTReportUsageWsModel
import com.dalrera.android.services.core.ws.model.RTTags
import com.google.gson.GsonBuilder
import org.slf4j.LoggerFactory
import app.result.DataError
import app.result.DataResult
import app.result.RealtimeUpdate
import app.result.SunConf
import app.vallabex.VallaBexProvider
import app.database.PushConfigRepository
import app.database.DalreraServices
import analytics.SdkInitializer
import settings.AlticeApplicationSettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import repository.ApplicationRepository
import repository.AppNotifier
import repository.DeviceRepository
import repository.OsRepository
import throttle.ThrottleResult
import listener.PushListener
import app.reporting.IdentityRepository
import util.DateUtils
import util.SunUrls
import ws.VallaBexClient
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import kotlin.math.max

/**
 * Implements PushListener, so identity and push-configuration changes lead to an update request.
 * The okHttpClientBuilder passed in is used both by the Retrofit client and by the lazily created
 * realtime client.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SunRepositoryImpl(
    private val dalreraApplicationSettings: AlticeApplicationSettings,
    private val dalreraServicesRepositoryInjector: DalreraServices,
    private val securityToken: SdkInitializer.SecurityToken,
    okHttpClientBuilder: OkHttpClient.Builder?,
    private val deviceRepository: DeviceRepository,
    private val applicationRepository: ApplicationRepository,
    private val osRepository: OsRepository,
    private val identityRepository: IdentityRepository,
    private val pushRepository: PushConfigRepository,
    private val networkRepository: AppNotifier
) : PushListener {

    /**
     * Passed to each InitAppTask. This class itself only writes null to it, in
     * clearUpdateLiveData.
     */
    private val realtimeLiveData: MutableLiveData<RealtimeUpdate?> = MutableLiveData()
    /**
     * Built on first use only, so a VallaBexClient is never created unless a realtime report is
     * actually sent.
     */
    private val apiLazy = lazy {
        VallaBexProvider(
            VallaBexClient(
                applicationSettings = dalreraApplicationSettings,
                httpRequest = okHttpClientBuilder,
                securityToken = securityToken,
                osRepository = osRepository,
                deviceRepository = deviceRepository,
                applicationRepository = applicationRepository
            )
        )
    }

    /**
     * Created at construction and shared by the init, update and usage senders. The base URL
     * follows sunConf: the Default case asks SunUrls, and the Other case uses its own url. A null
     * okHttpClientBuilder falls back to a fresh default builder.
     */
    private val retrofit: Retrofit = run {
        val retrofit = Retrofit.Builder()
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().c().registerTypeAdapterFactory(BundleTypeAdapterFactory())
                        .d(Tag::class.java, TagSerializer()).create()
                )
            )

        retrofit
            .baseUrl(
                when (val sunConf = dalreraApplicationSettings.sunConf) {
                    is SunConf.Default -> SunUrls.getBaseUrl(0)
                    is SunConf.Other -> sunConf.url
                }
            )
            .client((okHttpClientBuilder ?: OkHttpClient.Builder()).build())
            .build()
    }

    companion object {
        private val log = LoggerFactory.getLogger(SunRepositoryImpl::class.java)
    }

    /**
     * Returns Throttled while the current time lies within throttleInMs of the last stored result
     * for service 4, and null otherwise. Example: a last localTs of 1,000,000 and a 5000 ms window
     * throttle any call made from 1,000,000 through 1,005,000 inclusive.
     */
    private fun getThrottleResult(): DataError<ThrottleResult>? {
        val config = dalreraServicesRepositoryInjector.getDalreraConfigProvided()
        // This is the floor of the window, because the config value is combined with max and can
        // only raise it.
        var throttleInMs = 5000L
        val throttleValueConfig = config.getConfigValue("enableRealtimeReportThrottleInSeconds")
        val wsResult = dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
            .getLastWsResult(4)

        // Example: a config of "10" gives max(10000, 5000) = 10000 ms and "2" gives 5000 ms. A
        // non-numeric string makes toLong throw, the exception is swallowed, and the 5000 ms
        // default stays.
        try {
            throttleValueConfig?.let {
                val seconds = it.toLong()
                throttleInMs = max(seconds * 1000, throttleInMs)
            }
        } catch (ignored: Exception) {
        }

        // With no stored result both bounds start at 0, so the range is 0..throttleInMs. The
        // current epoch time lies far outside that range, so the first send is not throttled.
        val timeLimit = (wsResult?.localTs ?: 0) + throttleInMs
        val isThrottling = System.currentTimeMillis() in (wsResult?.localTs ?: 0)..timeLimit

        return if (isThrottling) {
            DataError.Throttled(
                ThrottleResult.Throttled(
                    throttleInMs
                )
            )
        } else {
            null
        }
    }


    /**
     * Removes the given rows from the realtime tag table. fetchRealtimeReportUsage calls it once a
     * batch is either delivered or rejected with a non-temporary error.
     */
    private fun markRealtimeSent(tags: List<RealtimeTag>) {
        dalreraServicesRepositoryInjector.sunDatabaseRepository.database.realtimeTagDao().delete(tags)
    }

    /**
     * Reading value builds the VallaBexClient on the first call only; later calls return the same
     * provider.
     */
    private fun getApiLazyService(): VallaBexProvider = apiLazy.value

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    private fun getRequestConfiguration(): RequestConfiguration {
        var configuration = dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
            .getRequestConfiguration()
        if (configuration == null) {
            configuration = RequestConfiguration()
        }

        return configuration
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.WorkerThread
    override fun requestIdentityUpdate() {
        val configuration = getRequestConfiguration()
        if (!configuration.updateIdentities) {
            configuration.updateIdentities = true
            dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
                .saveRequestConfiguration(configuration)
        }

        sendUpdateAppRequest()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.WorkerThread
    override fun requestPushConfigUpdate() {
        val configuration = getRequestConfiguration()
        if (!configuration.updatePushConfiguration) {
            configuration.updatePushConfiguration = true
            dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
                .saveRequestConfiguration(configuration)
        }

        sendUpdateAppRequest()
    }

    /**
     * Send the init request
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.AnyThread
    fun sendInitRequest() {
        val callable: Callable<InitAppRequest> = InitAppCallable(
            applicationSettings = dalreraApplicationSettings,
            deviceRepository = deviceRepository,
            applicationRepository = applicationRepository,
            appNotifier = networkRepository
        )

        // done() runs on the diskIO thread once the callable finishes, fails or is cancelled.
        // get() then returns the built request or throws; any exception is swallowed, so no init
        // request is sent.
        val future: FutureTask<InitAppRequest> = object : FutureTask<InitAppRequest>(callable) {
            @WorkerThread
            override fun done() {
                try {
                    InitAppTask(
                        application = dalreraApplicationSettings.context,
                        retrofit = retrofit,
                        sunDatabaseRepository = dalreraServicesRepositoryInjector.sunDatabaseRepository,
                        pushRepository = pushRepository,
                        dalreraConfigProvided = dalreraServicesRepositoryInjector.getDalreraConfigProvided(),
                        securityToken = securityToken,
                        realtimeLiveData = realtimeLiveData,
                        request = get()
                    ).apply {
                        // The send is moved to the networkIO executor, away from the disk thread
                        // that built the request.
                        dalreraApplicationSettings.executors.networkIO().execute(this)
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        dalreraApplicationSettings.executors.diskIO().execute(future)
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    suspend fun fetchRealtimeReportUsage(): DataResult<Unit, DataError<ThrottleResult>> {
        // Trimming runs before loading, so the batch of 100 comes from whatever keepLatest(2000)
        // leaves in the table.
        dalreraServicesRepositoryInjector.sunDatabaseRepository.database.realtimeTagDao()
            .keepLatest(2000)

        val rawTags = dalreraServicesRepositoryInjector.sunDatabaseRepository.database.realtimeTagDao()
            .loadTags(100)

        // The empty check runs before the throttle check, so an empty table never reports
        // Throttled and never starts a new window.
        if (rawTags.isEmpty()) {
            return DataResult.SuccessResult(Unit)
        }

        getThrottleResult()?.let {
            return DataResult.Error(it)
        }

        // The first realtime send that gets past both checks constructs the VallaBexClient here.
        val service = getApiLazyService()
        val tags = mutableListOf<RTTags>()

        rawTags.forEach {
            // Rows with neither a type nor a key are left out of the payload. They stay in
            // rawTags, so they are deleted together with the sent rows below.
            if (it.type.isNullOrEmpty() && it.key.isNullOrEmpty()) {
                return@forEach // Skip
            }

            // A missing timestamp is filled with the send time and a missing session id with an
            // empty string. A null or empty type becomes "unknownTypeInternal"; for example, a row
            // with key "k" and a null type is sent with that placeholder.
            val rtTag = RTTags(
                timestamp = it.ts ?: DateUtils.formatTagTimestamp(System.currentTimeMillis()),
                sessionId = it.sessionId ?: "",
                sessionType = it.sessionType,
                tagType = it.type.takeUnless { type -> type.isNullOrEmpty() } ?: "unknownTypeInternal",
                tagKey = it.key,
                tagValue = it.value,
                identity = it.identity,
                tagLine = it.line,
                tagOrder = it.order,
                durationMs = it.durationInMs,
                tagKvStore = it.kvStore,
                osVersionName = it.osVersionName,
                appVersionName = it.appVersionName,
                network = it.network
            )

            tags.add(rtTag)
        }

        val reply = service.rtReportUsage(RTReportUsageWsModel(tags))
        // Each attempt is saved with service 4, whether or not it succeeded. Service 4 is the
        // value getThrottleResult passes to getLastWsResult.
        dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
            .save(
                WsResult().apply {
                    isSuccessful = reply is DataResult.SuccessResult
                    this.service = 4
                }
            )

        return when (reply) {
            is DataResult.SuccessResult -> {
                markRealtimeSent(rawTags)
                DataResult.SuccessResult(Unit)
            }

            is DataResult.Error -> {
                // Only a TemporaryError keeps the batch in the table for the next call. Any other
                // error deletes it, so a rejected batch is not sent again.
                if (reply.error !is DataError.TemporaryError) {
                    markRealtimeSent(rawTags)
                }
                DataResult.Error(reply.error)
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    fun reportUsage(): WsResult? {
        val future = FutureTask(
            ReportUsageRequestCallable(
                applicationSettings = dalreraApplicationSettings,
                sunDatabaseRepository = dalreraServicesRepositoryInjector.sunDatabaseRepository,
                deviceRepository = deviceRepository,
                applicationRepository = applicationRepository,
                appNotifier = networkRepository
            )
        )

        future.run()

        // get() wraps a failure from either the callable or the task in an ExecutionException,
        // which is why the catch checks the cause.
        try {
            val usageRequest = future.get() as ReportUsageRequest
            val reportTask = FutureTask(
                ReportUsageTask(
                    context = dalreraApplicationSettings.context,
                    retrofit = retrofit,
                    sunDatabaseRepository = dalreraServicesRepositoryInjector.sunDatabaseRepository,
                    securityToken = securityToken,
                    request = usageRequest
                )
            )

            reportTask.run()
            return reportTask.get()
        } catch (e: Exception) {
            // A Failure while building the request yields a fresh WsResult for service 2, built
            // with true. Any other exception, including a failed cast, returns the last stored
            // service-2 result, which can be null.
            if (e.cause is ReportUsageRequestCallable.Failure) {
                return WsResult.Builder(2, true).build()
            }

            return dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
                .getLastWsResult(2)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.AnyThread
    fun sendUpdateAppRequest() {
        // UpdateAppTask builds the request on diskIO, and done() passes it to UpdateAppSender on
        // networkIO. Any Throwable, including a build failure rethrown by get(), is swallowed, so
        // a failed build sends nothing.
        val callable: Callable<UpdateAppRequest> = UpdateAppTask(
            mDalreraApplicationSettings = dalreraApplicationSettings,
            mSunDatabaseRepository = dalreraServicesRepositoryInjector.sunDatabaseRepository,
            mDeviceRepository = deviceRepository,
            mIdentityRepository = identityRepository,
            mApplicationRepository = applicationRepository,
            networkRepository = networkRepository
        )

        val future: FutureTask<UpdateAppRequest> = object : FutureTask<UpdateAppRequest>(callable) {
            @WorkerThread
            override fun done() {
                try {
                    UpdateAppSender(
                        application = dalreraApplicationSettings.context,
                        retrofit = retrofit,
                        sunDatabaseRepository = dalreraServicesRepositoryInjector.sunDatabaseRepository,
                        securityToken = securityToken,
                        request = get()
                    ).apply {
                        dalreraApplicationSettings.executors.networkIO().execute(this)
                    }
                } catch (t: Throwable) {
                }
            }
        }

        dalreraApplicationSettings.executors.diskIO().execute(future)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.AnyThread
    fun checkUpdateAsync() {
        // The database lookup inside CheckUpdateRunnable runs on diskIO, so this method can be
        // called from any thread.
        dalreraApplicationSettings.executors.diskIO()
            .execute(CheckUpdateRunnable())
    }

    @androidx.annotation.AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun clearUpdateLiveData() {
        // postValue dispatches the value to the main thread, which is why this method is usable
        // from any thread.
        realtimeLiveData.postValue(null)
    }

    /**
     * Sends an update only when no result for service 1 is stored. Once such a result exists,
     * later checks send nothing.
     */
    private inner class CheckUpdateRunnable :
        Runnable {

        private val log = LoggerFactory.getLogger(CheckUpdateRunnable::class.java)

        @androidx.annotation.WorkerThread
        override fun run() {
            if (dalreraServicesRepositoryInjector.sunDatabaseRepository.database.wsResultDao()
                    .getLastWsResult(1) == null
            ) {
                sendUpdateAppRequest()
            }
        }
    }
}
