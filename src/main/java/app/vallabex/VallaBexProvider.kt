/*
 * Sends realtime usage reports to a remote service through Retrofit and maps the outcome to a
 * DataResult. A lazily built Retrofit instance, with custom Gson serializers, a base URL chosen
 * from the core configuration and an HTTP client from the repository config, backs a lazily
 * created SunService. rtReportUsage reads login, domain and gui from providers, returns early when
 * domain or gui is null, and runs the call through CallExecutor. Partial results and failures
 * other than network errors are logged to Analytics before being returned.
 */
package app.vallabex

import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.dalrera.android.services.core.internal.data.Tag
import com.dalrera.android.services.core.internal.data.report.ReportUsageResponse
import com.dalrera.android.services.core.remote.api.SunService
import com.dalrera.android.services.core.remote.gson.TagSerializer
import com.dalrera.android.services.core.ws.model.RTReportUsageWsModel
import com.dalrera.android.services.core.ws.model.RTTags
import com.dalrera.android.services.core.ws.model.RealtimeTagSerializer
import com.google.gson.GsonBuilder
import app.result.DataError
import app.result.DataResult
import app.result.Result
import app.result.SunConf
import i1.CallExecutor
import kg.o_2
import kg.z_2
import analytics.Analytics
import analytics.CoreResources
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import s1.SunRepositoryConfig
import t2.SunEndpoints
import v2.SunError

/**
 * Web service provider to interact with SUN backend (and RealTime backend)
 *
 */
class VallaBexProvider(
    private val sunRepositoryConfig: SunRepositoryConfig
) {
    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(VallaBexProvider::class.java)
    }

    /**
     * Built on first access only, so the base URL and client come from sunRepositoryConfig at that
     * moment, and later config changes never reach an instance that already exists.
     * SunConf.Default picks SunEndpoints.url(0), Other supplies its own url(), and z_2.a_2() is
     * used when httpClientBuilder() returns null.
     */
    private val retrofitInstance: Retrofit by lazy {
        // Build our Retrofit Service
        Retrofit.Builder().addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().c()
                    .registerTypeAdapterFactory(BundleTypeAdapterFactory())
                    .d(Tag::class.java, TagSerializer())
                    .d(RTTags::class.java, RealtimeTagSerializer())
                    .b()
            )
        )
            .baseUrl(
                when (val endPointUrl = sunRepositoryConfig.coreConfig().sunConf) {
                    is SunConf.Default -> SunEndpoints.url(0)
                    is SunConf.Other -> endPointUrl.url()
                }
            )
            .client((sunRepositoryConfig.httpClientBuilder() ?: z_2.a_2()).c())
            .build()
    }

    /**
     * The first access here is what triggers building retrofitInstance.
     */
    private val sunWebService: SunService by lazy {
        retrofitInstance.create(SunService::class.java)
    }

    /**
     * Report network usage to real time service
     *
     * @param rtReportUsageWsModel body request of rt report usage request
     * @return Response of real time import accepted
     */
    suspend fun rtReportUsage(rtReportUsageWsModel: RTReportUsageWsModel): DataResult<ReportUsageResponse, DataError<SunError>> {
        // Only domain and gui are checked below; login is passed on as read, both to the request
        // and to the error.
        val login = sunRepositoryConfig.loginProvider().get(true).id
        val domain = sunRepositoryConfig.domainProvider().get().name
        val gui = sunRepositoryConfig.guiProvider().get(false).id
        if (domain == null || gui == null) {
            // Returns without any network call or analytics event, and the error carries all three
            // values with a null cause, so the caller can see which ones were missing.
            return DataResult.ErrorResult(
                DataError.Sun(
                    SunError.MissingParameters(
                        domain = domain,
                        gui = gui,
                        login = login
                    ),
                    null
                )
            )
        }

        // Credentials are read again on each call, so a changed user or password takes effect
        // without rebuilding Retrofit.
        val reponse = CallExecutor.execute {
            sunWebService.rtReportUsage(
                o_2.c(
                    sunRepositoryConfig.credentials().user(),
                    sunRepositoryConfig.credentials().password()
                ),
                domain = domain,
                gui = gui,
                login = login,
                rtReportUsageWsModel = rtReportUsageWsModel,
            )
        }

        return when (reponse) {
            is Result.Success -> {
                // A successful call with a null body still becomes an ErrorResult of
                // DataError.Empty with an empty message, so SuccessResult only ever holds a
                // non-null response.
                reponse.value.body()?.let {
                    DataResult.SuccessResult(it)
                } ?: DataResult.ErrorResult(DataError.Empty(SunError.EmptyResponse("")))
            }
            is Result.Failure -> {
                // Network errors are returned as they are, with nothing logged; any other error
                // type first produces a non-immediate error event carrying the exception's stack
                // trace.
                when (reponse.error) {
                    is DataError.Network -> DataResult.ErrorResult(reponse.error)
                    else -> {
                        Analytics.instance().logEvent(
                            Event.builder().type(sunRepositoryConfig.coreConfig().context.getString(CoreResources.sunEventType))
                                .key(sunRepositoryConfig.coreConfig().context.getString(CoreResources.failureEventKey))
                                .immediate(false)
                                .keyValue(
                                    "stack", Event.Builder.stackTrace(reponse.error.exception())
                                ).error(true).build()
                        )
                        DataResult.ErrorResult(reponse.error)
                    }
                }
            }
            is Result.Partial -> {
                // A partial result is never treated as success: it is logged under the partial
                // event key with its stack trace and then returned as an error.
                Analytics.instance().logEvent(
                    Event.builder().type(sunRepositoryConfig.coreConfig().context.getString(CoreResources.sunEventType))
                        .key(sunRepositoryConfig.coreConfig().context.getString(CoreResources.partialEventKey))
                        .immediate(false)
                        .keyValue(
                            "stack", Event.Builder.stackTrace(reponse.error.exception())
                        ).error(true).build()
                )
                DataResult.ErrorResult(reponse.error)
            }
        }
    }

}
