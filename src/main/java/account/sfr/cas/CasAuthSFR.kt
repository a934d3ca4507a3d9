/*
 * Implements token retrieval and password reset over CAS web services, turning suspend repository
 * calls and blocking Retrofit calls into synchronous methods meant for worker threads. Its
 * collaborators are built lazily and share one OkHttp builder and one event reporter: a
 * CasWsProvider creates tokens, an AuthenticationDataServiceImpl checks logins, lists reset media
 * and runs selfcare resets, and Retrofit serves the profile and the version 1 SMS and email
 * resets. fetchToken maps typed auth errors to TokenProvider exceptions and, on bad credentials,
 * asks checkLogin, which caches answers per login and stops calling the service after three
 * counted attempts. Activity lifecycle callbacks, registered in init, clear that counter and
 * cache. Password operations report failures as numeric codes plus an exception instead of
 * throwing.
 */
package account.sfr.cas

import account.sfr.R
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import app.services.AppServices
import app.reporting.EventReporter
import app.result.DataError
import app.result.DataResult
import auth.AuthErrorType
import authentication.model.PasswordProfile
import authentication.api.PasswordResetService
import authentication.api.TokenProvider
import authentication.api.UserProfileService
import authentication.impl.AuthenticationCallbackProvider
import authentication.impl.AuthenticationConfig
import authentication.impl.AuthenticationDataServiceImpl
import authentication.impl.CasAuthConfig
import channel.MessageChannel
import com.dalrera.android.services.account.sfr.remote.api.ServiceEndPointInterface
import com.dalrera.android.services.account.sfr.remote.data.UpsLightContent
import com.dalrera.android.services.authent.model.ResetMedia
import com.dalrera.android.services.authent.ws.asc.AscErrorType
import com.dalrera.android.services.authent.ws.cas.CasWsProvider
import com.dalrera.android.services.authent.ws.cas.HtmlFallbackConverterFactory
import com.dalrera.android.services.authent.ws.cas.ResetPasswordEmailRequest
import com.dalrera.android.services.authent.ws.cas.ResetPasswordSmsRequest
import com.dalrera.android.services.common.api.data.Event
import config.StaticConfig
import okhttp3.OkHttpClient
import lifecycle.ActivityLifecycleTracker
import authentication.network.NetworkException
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A null eventRepository is allowed: every reporter lookup below falls back to AppServices
 * analytics. A null okHttpClientBuilder falls back to AppServices' builder.
 */
open class CasAuthSFR(
    context: Context,
    private val casAuthConfig: CasAuthConfig,
    private val okHttpClientBuilder: OkHttpClient.Builder?,
    eventRepository: EventReporter?
) : TokenProvider, PasswordResetService {

    /**
     * Passes a null reporter, so the shared analytics reporter is used.
     */
    constructor(
        context: Context,
        casAuthConfig: CasAuthConfig,
        okHttpClientBuilder: OkHttpClient.Builder?
    ) : this(context, casAuthConfig, okHttpClientBuilder, null)

    /**
     * Keeps only the application context, so an Activity passed in is not held by this object.
     */
    private val context: Context = context.applicationContext

    // CAS endpoint
    private val endPoint: String = StaticConfig.getStatic(0)


    /**
     * Inside this initializer, eventRepository is the constructor parameter. Its fallback is the
     * same one the eventRepository property applies, and !! throws a NullPointerException on first
     * use if neither reporter exists.
     */
    private val casWsProvider: CasWsProvider by lazy {
        CasWsProvider(this.context, casAuthConfig, defaultOkHttpClientBuilder, eventRepository ?: AppServices.instance.analytics!!)
    }

    /**
     * Built from the same config and OkHttp builder as the token provider. The repository reports
     * its events through this class's own reporter.
     */
    private val authRepository: AuthenticationDataServiceImpl by lazy {
        AuthenticationDataServiceImpl(
            AuthenticationConfig(
                this.context, casAuthConfig,
                okHttpClientBuilder = defaultOkHttpClientBuilder
            ),
            object : AuthenticationCallbackProvider {
                // Qualified with this@CasAuthSFR so the getter reads the lazy property rather than
                // the constructor parameter, and it resolves that property on each access.
                override val callback: EventReporter
                    get() = this@CasAuthSFR.eventRepository
            }
        )
    }

    /**
     * Retrofit requires endPoint to be a valid base URL. When no shared builder is available, a
     * fresh OkHttpClient.Builder is used, so this client is never built from null.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(
                HtmlFallbackConverterFactory.create(
                    GsonConverterFactory.create()
                )
            )
            .baseUrl(endPoint)
            .client((defaultOkHttpClientBuilder ?: OkHttpClient.Builder()).build())
            .build()
    }

    /**
     * Resolved on first use. Throws if neither the constructor nor AppServices supplies a
     * reporter.
     */
    private val eventRepository: EventReporter by lazy {
        eventRepository ?: AppServices.instance.analytics!!
    }

    /**
     * This value can stay null. CasWsProvider and AuthenticationConfig receive it as is, while
     * retrofit substitutes its own builder.
     */
    private val defaultOkHttpClientBuilder: OkHttpClient.Builder? by lazy {
        okHttpClientBuilder ?: AppServices.instance.okHttpBuilder
    }

    /**
     * Number of login checks that reached the service and were counted. It is read and written
     * only while holding loginResultCache's monitor, and checkLogin stops calling the service once
     * it reaches 3.
     */
    private var failedAttempts = 0

    /**
     * Callbacks run only if init registered them, which happens when the application context is an
     * Application.
     */
    private val activityLifecycleCallbacks = object : ActivityLifecycleTracker() {
        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // super runs first, so any count the tracker keeps already includes this activity when
            // it is read.
            if (startedActivityCount() == 1) {
                // resets the attempt counter and cached results on a new app session
                synchronized(loginResultCache) {
                    failedAttempts = 0
                    loginResultCache.clear()
                }
            }
        }
    }

    /**
     * Pairs of login and whether the service accepted it, searched linearly. It is declared after
     * the callbacks, but init registers them only after this field is set, so the callbacks never
     * see it uninitialized.
     */
    private val loginResultCache: ArrayList<Pair<String, Boolean>> = arrayListOf()

    init {
        // Only CAS versions "3", "3.1" and "3.2" need both secrets. For example, version "3.1"
        // with a null casSecretPassword makes the constructor throw IllegalArgumentException,
        // while any other version string skips the check.
        when (casAuthConfig.casVersion) {
            "3", "3.1", "3.2" -> {

                if (casAuthConfig.casSecretLogin == null) {
                    throw IllegalArgumentException("Secret login is needed for Cas v3")
                }

                if (casAuthConfig.casSecretPassword == null) {
                    throw IllegalArgumentException("Secret pwd is needed for Cas v3")
                }
            }
        }

        // Uses the constructor parameter, since the property initializers have not been relied on
        // here.
        val appContext = context.applicationContext
        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
    }

    override val clientId: String
        get() = "sfr_cas"

    /**
     * Open so a subclass can supply another repository. getResetMedia, checkLogin and
     * resetSelfcarePasswordSync go through this hook, but casWsProvider does not.
     */
    protected open fun provideAuthRepository(): AuthenticationDataServiceImpl {
        return authRepository
    }

    /////////////////////////////////////
    // TOKEN
    /////////////////////////////////////

    @WorkerThread
    @Throws(
        TokenProvider.GetTokenOthersException::class,
        TokenProvider.GetTokenAccountLockedException::class,
        TokenProvider.GetTokenBadCredentialsException::class,
        NetworkException::class,
        TokenProvider.GetTokenBadCountryException::class,
        TokenProvider.GetTokenGenericException::class,
        TokenProvider.GetTokenUnknownException::class,
        TokenProvider.GetTokenF5Exception::class
    )
    /**
     * runBlocking has no dispatcher here, so the suspend call blocks the calling thread until it
     * finishes. On success the token string is returned, and every error path throws.
     */
    override fun fetchToken(login: String, password: String): String {
        return runBlocking {
            val createTokenResult = casWsProvider.createToken(login, password)

            when (createTokenResult) {
                is DataResult.SuccessResult -> {
                    createTokenResult.value
                }
                is DataResult.ErrorResult -> {
                    val error = createTokenResult.error
                    // Detailed errors are mapped by authErrorType, and each branch throws a
                    // TokenProvider or network exception.
                    if (error is DataError.Detailed) {
                        when (error.value.authErrorType) {
                            AuthErrorType.ACCOUNT_LOCKED_EXCEPTION -> {
                                throw TokenProvider.GetTokenAccountLockedException(error.value.description)
                            }
                            AuthErrorType.OTHER_AUTH_ERROR, AuthErrorType.TECHNICAL_EXCEPTION -> {
                                throw TokenProvider.GetTokenOthersException("")
                            }
                            // Refines bad credentials by asking whether the login exists. If
                            // checkLogin returns true, GetTokenUnknownException is thrown; if it
                            // returns false (BAD_LOGIN), GetTokenGenericException is thrown. Any
                            // error from checkLogin, including the one given after three counted
                            // attempts, ends in GetTokenBadCredentialsException carrying the
                            // original description.
                            AuthErrorType.BAD_CREDENTIALS_EXCEPTION -> {
                                val checkLoginResult = checkLogin(login)
                                when (checkLoginResult) {
                                    is DataResult.SuccessResult -> {
                                        if (checkLoginResult.value) {
                                            throw TokenProvider.GetTokenUnknownException()
                                        } else {
                                            throw TokenProvider.GetTokenGenericException()
                                        }
                                    }
                                    else -> {
                                        throw TokenProvider.GetTokenBadCredentialsException(error.value.description)
                                    }
                                }
                            }
                            AuthErrorType.BAD_COUNTRY_EXCEPTION -> {
                                throw TokenProvider.GetTokenBadCountryException(error.value.description)
                            }
                            AuthErrorType.BAD_PASSWORD -> {
                                throw TokenProvider.GetTokenUnknownException()
                            }
                            AuthErrorType.INVALID_CAS_SECRET -> {
                                throw TokenProvider.GetTokenOthersException("")
                            }
                            AuthErrorType.F5_EXCEPTION -> {
                                throw TokenProvider.GetTokenF5Exception("")
                            }
                            AuthErrorType.EVENT_VALUE_ERROR_NO_VALID_DATA, AuthErrorType.EVENT_VALUE_ERROR_EMPTY_RESPONSE, AuthErrorType.EVENT_VALUE_ERROR_EMPTY_ERROR_BODY -> {
                                throw TokenProvider.GetTokenOthersException("")
                            }
                            AuthErrorType.EVENT_VALUE_ERROR_NO_VALID_JSON -> {
                                throw TokenProvider.GetTokenOthersException("")
                            }
                        }
                    } else if (error is DataError.Network) {
                        throw NetworkException(error.exception.message)
                    } else {
                        throw TokenProvider.GetTokenOthersException("")
                    }
                }
            }
        }
    }

    /////////////////////////////////////
    // PASSWORD
    /////////////////////////////////////

    @WorkerThread
    override fun getResetMedia(login: String): PasswordResetService.ResetMediaResult {
        // Runs the repository call on Dispatchers.IO while blocking the caller. A non-empty media
        // list is returned as is. An empty list gives code 11; a Detailed BAD_LOGIN gives 8; a
        // network error gives 3; any other error gives 4 with the error's message, which may be
        // null.
        return runBlocking(Dispatchers.IO) {

            val result = provideAuthRepository().passwordMedia(login)

            when (result) {
                is DataResult.SuccessResult -> {
                    val resetMedia = result.value
                    if (resetMedia.isNotEmpty()) {
                        return@runBlocking PasswordResetService.ResetMediaResult(resetMedia)
                    } else {
                        return@runBlocking PasswordResetService.ResetMediaResult(11, Exception())
                    }
                }
                is DataResult.ErrorResult -> {
                    val error = result.error
                    if (error is DataError.Detailed) {
                        when (error.value.ascErrorType) {
                            AscErrorType.BAD_LOGIN -> {
                                return@runBlocking PasswordResetService.ResetMediaResult(
                                    8,
                                    Exception(error.value.description))
                            }
                            else -> {
                                return@runBlocking PasswordResetService.ResetMediaResult(
                                    4,
                                    Exception(error.value.description))
                            }
                        }
                    } else if (error is DataError.Network) {
                        return@runBlocking PasswordResetService.ResetMediaResult(
                            3,
                            Exception(error.exception.message))
                    } else {
                        return@runBlocking PasswordResetService.ResetMediaResult(
                            4,
                            Exception(error.exception?.message))
                    }
                }
            }
        }
    }

    /**
     * resetVersion selects the flow, then media.type selects the channel. For example, version 1
     * with type 1 calls resetPasswordBySms, version 1 with type 2 calls resetPasswordByEmail, and
     * version 2 with type 1 or 2 goes to the selfcare repository. Any other combination returns
     * code 4 without a network call.
     */
    @WorkerThread
    override fun startPasswordReset(
        login: String,
        media: ResetMedia,
        profilPSW: PasswordProfile
    ): PasswordResetService.PasswordResetResult {
        return runBlocking(Dispatchers.IO) {
            when (casAuthConfig.resetVersion) {
                1 -> {
                    when (media.type) {
                        1 -> {
                            resetPasswordBySms(login)
                        }
                        2 -> {
                            resetPasswordByEmail(login)
                        }
                        else -> {
                            PasswordResetService.PasswordResetResult(4, Exception())
                        }
                    }
                }
                2 -> {
                    when (media.type) {
                        1, 2 -> {
                            resetSelfcarePasswordSync(login, media, profilPSW)
                        }
                        else -> {
                            PasswordResetService.PasswordResetResult(4, Exception())
                        }
                    }
                }
                else -> {
                    PasswordResetService.PasswordResetResult(4, Exception())
                }
            }
        }
    }

    /////////////////////////////////////
    // FETCH INFO
    /////////////////////////////////////

    @Throws(TokenProvider.GetTokenUnknownException::class, TokenProvider.GetTokenGenericException::class)
    override suspend fun checkLogin(login: String): DataResult<Boolean, DataError<String>> {
        // A login already answered is served from the cache before the attempt cap is checked. A
        // repeated login therefore costs no network call, does not count, and still gets its
        // answer after the cap is reached.
        val cachedResult = synchronized(loginResultCache) {
            loginResultCache.firstOrNull { (key) ->
                login == key
            }
        }
        if (cachedResult != null) {
            return DataResult.SuccessResult(cachedResult.second)
        }

        // After three counted attempts, an uncached login gets an empty Message error and the
        // service is not called. For example, once three different logins have been checked, a
        // fourth gets this error until the counter is reset.
        if (synchronized(loginResultCache) { failedAttempts } >= 3) {
            return DataResult.ErrorResult(DataError.Message(""))
        }

        // Success means the service accepted the login. That answer is cached as true and counted.
        val resultEnterEmail = provideAuthRepository().verifyLogin2(login)

        when (resultEnterEmail) {
            is DataResult.SuccessResult -> {
                synchronized(loginResultCache) {
                    failedAttempts += 1
                    loginResultCache.add(Pair(login, true))
                }
                return DataResult.SuccessResult(true)
            }

            is DataResult.ErrorResult -> {
                val error = resultEnterEmail.error
                // Every Detailed error counts toward the cap. Only BAD_LOGIN is cached, as false;
                // other codes return a Detailed error built from the value's text and can be asked
                // again.
                if (error is DataError.Detailed) {
                    synchronized(loginResultCache) { failedAttempts += 1 }
                    val code = error.value.ascErrorType
                    when (code) {
                        AscErrorType.BAD_LOGIN -> {
                            synchronized(loginResultCache) { loginResultCache.add(Pair(login, false)) }
                            return DataResult.SuccessResult(false)
                        }
                        else -> {
                            return DataResult.ErrorResult(DataError.Detailed(error.value.toString()))
                        }
                    }
                } else if (error is DataError.Network) {

                    // Network errors are neither counted nor cached, so the same login can be
                    // retried freely.
                    return DataResult.ErrorResult(error)
                } else if (error is DataError.HttpError) {
                    // HTTP and Message errors count toward the cap but are not cached.
                    synchronized(loginResultCache) { failedAttempts += 1 }
                    return DataResult.ErrorResult(error)
                } else if (error is DataError.Message) {
                    synchronized(loginResultCache) { failedAttempts += 1 }
                    return DataResult.ErrorResult(DataError.Message(error.message))
                } else {
                    return DataResult.ErrorResult(DataError.Message(""))
                }
            }
        }
    }

    /**
     * Performs a synchronous Retrofit call, so it must not run on the main thread. Each failure
     * logs the shared event with status 1 and its own errorCode pair before throwing. JSON parse
     * failures become UserProfileException, and IOExceptions become NetworkException.
     */
    @WorkerThread
    @Throws(UserProfileService.UserProfileException::class, NetworkException::class)
    open fun fetchUserProfile2(token: String): UpsLightContent {

        // The same builder collects status and error fields on every path, then builds the single
        // logged event.
        val event = Event.newBuilder().type(context.getString(R.string.event_fetch_user_profile))

        try {

            val call = retrofit
                .create(ServiceEndPointInterface::class.java)
                .fetchUserProfile(token)

            val response = call.execute()

            if (!response.isSuccessful) {
                eventRepository.logEvent(event.status(1).errorCode(0, response.code()).build())
                throw UserProfileService.UserProfileException(response.message())
            }

            val entity = response.body()
            if (entity == null) {
                eventRepository.logEvent(event.status(1).errorCode(3, -2).build())
                throw UserProfileService.UserProfileException("")
            }

            // A successful body that lacks this section is treated as a failure, logged as
            // errorCode(3, -1).
            val ficheAccountManagerAndroid = entity.getFicheAccountManagerAndroid()
            if (ficheAccountManagerAndroid == null) {
                eventRepository.logEvent(event.status(1).errorCode(3, -1).build())
                throw UserProfileService.UserProfileException("")
            }
            eventRepository.logEvent(event.type(context.getString(R.string.event_fetch_user_profile)).status(0).build())
            return ficheAccountManagerAndroid

        } catch (uve: JsonParseException) {
            eventRepository.logEvent(event.status(1).errorCode(3, -5).build())
            throw UserProfileService.UserProfileException("")
        } catch (ioe: IOException) {
            eventRepository.logEvent(event.status(1).technicalError().throwable(ioe).build())
            throw NetworkException(ioe)
        }
    }

    @WorkerThread
    private fun resetSelfcarePasswordSync(
        login: String,
        media: ResetMedia,
        profilPSW: PasswordProfile
    ): PasswordResetService.PasswordResetResult {
        // The result mapping matches getResetMedia: BAD_LOGIN gives 8, other Detailed errors give
        // 4, network errors give 3, and anything else gives 4. Success returns a result built
        // without arguments.
        return runBlocking(Dispatchers.IO) {
            val result = provideAuthRepository().resetPassword(login, media, profilPSW)
            when (result) {
                is DataResult.SuccessResult -> {
                    return@runBlocking PasswordResetService.PasswordResetResult()
                }
                is DataResult.ErrorResult -> {
                    val error = result.error
                    if (error is DataError.Detailed) {
                        when (error.value.ascErrorType) {
                            AscErrorType.BAD_LOGIN -> {
                                return@runBlocking PasswordResetService.PasswordResetResult(
                                    8,
                                    Exception(error.value.description)
                                )
                            }
                            else -> {
                                return@runBlocking PasswordResetService.PasswordResetResult(
                                    4,
                                    Exception(error.value.description)
                                )
                            }
                        }
                    } else if (error is DataError.Network) {
                        return@runBlocking PasswordResetService.PasswordResetResult(
                            3,
                            Exception(error.exception.message)
                        )
                    } else {
                        return@runBlocking PasswordResetService.PasswordResetResult(
                            4,
                            Exception(error.exception?.message)
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends an EMAIL-channel request with the flag set to true. A reset content code of 0 is
     * success, and any other code returns 4 with that code as the message. A missing body or
     * content returns 4. A non-2xx response returns 3 with the HTTP status, and an IOException
     * returns 3 with that exception.
     */
    @WorkerThread
    fun resetPasswordByEmail(login: String): PasswordResetService.PasswordResetResult {
        val event = Event.newBuilder().type(context.getString(R.string.event_reset_password_email)).addValue("login", login)

        try {

            val body = ResetPasswordEmailRequest(login, MessageChannel.EMAIL.getTypeName(), true)

            val call = retrofit
                .create(ServiceEndPointInterface::class.java)
                .resetPasswordThroughEmail(body)

            val response = call.execute()

            if (response.isSuccessful) {

                val entity = response.body()
                val event2 = entity?.getResetPasswordContent()
                if (event2 != null) {

                    when (val code = event2.getCode()) {

                        0 -> {
                            eventRepository.logEvent(event.status(0).build())
                            return PasswordResetService.PasswordResetResult()
                        }
                        else -> {
                            eventRepository.logEvent(event.status(1).errorCodeText(2, code.toString()).build())
                            return PasswordResetService.PasswordResetResult(4, Exception(code.toString()))
                        }
                    }
                } else {
                    eventRepository.logEvent(event.status(1).errorCode(3, -4).build())
                    return PasswordResetService.PasswordResetResult(4, Exception())
                }

            } else {
                eventRepository.logEvent(event.status(1).errorCode(0, response.code()).build())
                return PasswordResetService.PasswordResetResult(3, Exception(response.code().toString()))
            }
        } catch (e: IOException) {
            eventRepository.logEvent(event.status(1).technicalError().throwable(e).build())
            return PasswordResetService.PasswordResetResult(3, e)
        }
    }

    /**
     * Sends an SMS-channel request. Success is decided by whether a notification is present, not
     * by a code. Non-2xx responses and IOExceptions both return code 3.
     */
    @WorkerThread
    fun resetPasswordBySms(login: String): PasswordResetService.PasswordResetResult {
        val event = Event.newBuilder().type(context.getString(R.string.event_reset_password_sms)).addValue("login", login)

        try {

            val body = ResetPasswordSmsRequest(login, MessageChannel.SMS.getTypeName())

            val call = retrofit
                .create(ServiceEndPointInterface::class.java)
                .resetPasswordThroughSms(body)

            val response = call.execute()

            if (response.isSuccessful) {

                val result = response.body()
                if (result != null) {

                    val resetPasswordContent = result.getNotification()
                    if (resetPasswordContent != null) {
                        eventRepository.logEvent(event.status(0).build())
                        return PasswordResetService.PasswordResetResult()
                    } else {

                        // When the body carries an error, its code becomes the exception message,
                        // and the method returns 4.
                        val error = result.getError()
                        if (error != null) {
                            eventRepository.logEvent(event.status(1).errorCode(3, -1).detail(error.getCode()).build())
                            return PasswordResetService.PasswordResetResult(4, Exception(error.getCode()))
                        } else {
                            // There is no return after this event, so control falls through and
                            // the errorCode(3, -4) event below is logged as well before returning
                            // 4.
                            eventRepository.logEvent(event.status(1).errorCode(3, -3).build())
                        }
                    }

                }

                // Reached when the body is null or when it has neither a notification nor an
                // error.
                eventRepository.logEvent(event.status(1).errorCode(3, -4).build())
                return PasswordResetService.PasswordResetResult(4, Exception())

            } else {
                eventRepository.logEvent(event.status(1).errorCode(0, response.code()).build())
                return PasswordResetService.PasswordResetResult(3, Exception(response.code().toString()))
            }
        } catch (e: IOException) {
            eventRepository.logEvent(event.status(1).technicalError().throwable(e).build())
            return PasswordResetService.PasswordResetResult(3, e)
        }
    }

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(CasAuthSFR::class.java)
    }

}
