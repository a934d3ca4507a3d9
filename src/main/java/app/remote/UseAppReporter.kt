/*
 * Builds a use-application request on the diskIO executor and sends it through UseAppSender on
 * networkIO, but only for an identified user. The class holds its own Retrofit client, created at
 * construction with a plain Gson converter.
 */
package app.remote

import androidx.annotation.RestrictTo
import com.dalrera.android.services.core.internal.data.use.UseAppRequest
import org.slf4j.LoggerFactory
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import okhttp3.OkHttpClient
import analytics.SdkInitializer
import settings.AlticeApplicationSettings
import app.result.SunConf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import repository.ApplicationRepository
import repository.DeviceRepository
import util.SunUrls

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class UseAppReporter(
    private val dalreraApplicationSettings: AlticeApplicationSettings,
    private val securityToken: SdkInitializer.SecurityToken,
    okHttpClientBuilder: OkHttpClient.Builder?,
    private val deviceRepository: DeviceRepository,
    private val applicationRepository: ApplicationRepository,
    private val dalreraServicesCoreCallback: SdkInitializer.UserIdentity
) {

    companion object {
        private val log = LoggerFactory.getLogger(UseAppReporter::class.java)
    }

    /**
     * With the Default config the base URL comes from SunUrls.getBaseUrl(2); with Other the custom
     * url is used. A null builder falls back to a default OkHttpClient.
     */
    val retrofit: Retrofit = run {
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())

        retrofit
            .baseUrl(
                when (val sunConf = dalreraApplicationSettings.sunConf) {
                    is SunConf.Default -> SunUrls.getBaseUrl(2)
                    is SunConf.Other -> sunConf.url
                }
            )
            .client((okHttpClientBuilder ?: OkHttpClient.Builder()).build())
            .build()
    }

    /**
     * Send the use application request
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @androidx.annotation.AnyThread
    fun sendUseAppRequest() {

        val callable: Callable<UseAppRequest> = UseAppCallable(
            deviceRepository = deviceRepository,
            applicationRepository = applicationRepository
        )

        // done() runs on the diskIO thread after UseAppCallable finishes or fails.
        val future = object : FutureTask<UseAppRequest>(callable) {
            @androidx.annotation.WorkerThread
            override fun done() {
                // The user type is read when done() runs, not when sendUseAppRequest is called.
                // For any other type the built request is discarded without being sent or logged.
                if (dalreraServicesCoreCallback.type == SdkInitializer.UserType.IDENTIFIED) {
                    try {
                        UseAppSender(
                            application = dalreraApplicationSettings.context,
                            retrofit = retrofit,
                            securityToken = securityToken,
                            request = get()
                        ).apply {
                            dalreraApplicationSettings.executors.networkIO()
                                .execute(this)
                        }
                    } catch (t: Exception) {
                        // get() rethrows a build failure as an ExecutionException, which is logged
                        // here instead of propagated.
                        log.error("Use application request was not sent", t)
                    }
                }
            }
        }

        // Build on diskIO; a failure in get() is logged and nothing is sent.
        dalreraApplicationSettings.executors.diskIO().execute(future)
    }
}
