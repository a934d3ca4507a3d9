package app.mail.injection

import android.app.Application
import android.content.Context
import android.webkit.CookieManager
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import analytics.IdentityManager
import app.applife.AppLifeWsProvider
import app.attachment.AppLifeDataServiceImpl
import app.attachment.AttachmentDataServiceImpl
import app.attachment.AuthDataServiceImpl
import app.attachment.ConsentDataServiceImpl
import app.attachment.ContactDataServiceImpl
import app.attachment.FolderDataServiceImpl
import app.attachment.MailActionDataServiceImpl
import app.attachment.MailDataServiceImpl
import app.attachment.NativeAdService
import app.attachment.OutgoingMailDataServiceImpl
import app.attachment.SearchHistoryDataServiceImpl
import app.attachment.SettingsDataServiceImpl
import app.config.AppSettings
import app.core.AppConfig
import app.core.MailAlertHandler
import app.dispatch.CoroutineDispatchers
import app.mail.auth.TokenFetchException
import app.mail.auth.TokenRefreshException
import app.mail.outgoing.OutgoingMailSequencerImpl
import app.mail.repository.AccountRepository
import app.mail.repository.ActionQueue
import app.mail.repository.AttachmentRepository
import app.mail.repository.AuthRepository
import app.mail.repository.ContactRepository
import app.mail.repository.DraftRepository
import app.mail.repository.FolderListRepository
import app.mail.repository.FolderStateRepository
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.MailRepository
import app.mail.repository.Resettable
import app.mail.repository.SearchRepository
import app.mail.repository.SyncRepository
import app.mail.repository.TokenProvider
import app.mail.sync.MailSyncRunner
import app.reporting.EventReporter
import app.theme.ThemeTextStyle
import com.dalrera.android.services.common.api.data.Identity
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.accounts.SettingsWsProvider
import com.welvelia.android.lordatia.ws.consent.ConsentWsProvider
import com.welvelia.android.lordatia.ws.contact.ContactWsProvider
import com.welvelia.android.lordatia.ws.folders.FolderWsProvider
import com.welvelia.android.lordatia.ws.group.GroupWsProvider
import com.welvelia.android.lordatia.ws.mails.MailWsProvider
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import mail.model.ResultCode2
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import ws.support.WsErrorHandler

/**
 * Creates each repository, web-service provider and shared HTTP setup lazily on first read, and
 * keeps one instance of each. Most of them receive this injector so they can reach one another
 * through its properties.
 */
class MailInjector(private val application: Application, val appExecutors: CoroutineDispatchers) {

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(MailInjector::class.java)
    }

    var accountId: String? = null

    /**
     * Resolved once on first read and then reused by the HTTP builders and the database reset.
     */
    val applicationContext: Context by lazy { application.applicationContext }

    /**
     * Built once, so every reader gets the same mutable builder, and any setting one caller adds
     * is seen by later callers.
     */
    val retrofitBuilder: OkHttpClient.Builder by lazy {
        AppSettings.orDefault(OkHttpClient.Builder()).addInterceptor(ThemeTextStyle(applicationContext, "MAIL"))
    }

    internal val appConfig: AppConfig by lazy { AppConfig() }
    val eventReporter: EventReporter by lazy { Analytics.getInstance() }

    /**
     * Each repository receives the injector so it can reach other repositories and services
     * lazily; the auth and consent ones also take the application context.
     */
    val authRepository: AuthRepository by lazy { AuthDataServiceImpl(application.applicationContext, this) }
    val syncRepository: SyncRepository by lazy { AppLifeDataServiceImpl(this) }
    val folderListRepository: FolderListRepository by lazy { FolderDataServiceImpl(this) }
    val mailRepository: MailRepository by lazy { MailDataServiceImpl(this) }
    val actionQueue: ActionQueue by lazy { MailActionDataServiceImpl(this) }
    val draftRepository: DraftRepository by lazy { OutgoingMailDataServiceImpl(this) }
    val contactRepository: ContactRepository by lazy { ContactDataServiceImpl(this) }
    val accountRepository: AccountRepository by lazy { SettingsDataServiceImpl(this) }
    val attachmentRepository: AttachmentRepository by lazy { AttachmentDataServiceImpl(this) }
    val searchRepository: SearchRepository by lazy { SearchHistoryDataServiceImpl(this) }
    val consentRepository: app.mail.repository.ConsentRepository by lazy { ConsentDataServiceImpl(application.applicationContext, this) }
    val folderStateRepository: FolderStateRepository by lazy { NativeAdService(this) }
    /**
     * Reading this list creates all twelve repositories. Their order is the order in which
     * resetDatabase resets them, from auth first to folder state last.
     */
    val serviceList: List<Resettable> by lazy {
        listOf(authRepository, syncRepository, folderListRepository, mailRepository, actionQueue, draftRepository, contactRepository,
                accountRepository, attachmentRepository, searchRepository, consentRepository, folderStateRepository)
    }

    /**
     * The system property, when set, overrides the local default address.
     */
    val mailEndpointConfig: MailDataServiceConfig by lazy { MailDataServiceConfig(System.getProperty("lordatia.mail.endpoint", "http://127.0.0.1:8080/")) }
    /**
     * A single token provider is shared by every web-service provider below, including the consent
     * one, so they all use one cookie store and one HTTP builder.
     */
    private val mailEndpoint: TokenProvider by lazy { MailDataServiceCallback() }
    val mailSyncRunner: MailSyncRunner by lazy { OutgoingMailSequencerImpl(this) }
    /**
     * The providers reference wsErrorHandler before its declaration; this works because both are
     * lazy and are resolved only on first read.
     */
    val mailsService: MailWsProvider by lazy { MailWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }
    val foldersService: FolderWsProvider by lazy { FolderWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }
    val contactService: ContactWsProvider by lazy { ContactWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }
    val groupService: GroupWsProvider by lazy { GroupWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }
    private val wsErrorHandler: WsErrorHandler by lazy { WsErrorHandler(this) }
    val mailAlertHandler: MailAlertHandler by lazy { MailAlertHandler(this) }
    internal val settingsWsProvider: SettingsWsProvider by lazy { SettingsWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }
    val appLifeWsProvider: AppLifeWsProvider by lazy { AppLifeWsProvider(mailEndpointConfig, mailEndpoint, wsErrorHandler, this) }

    /**
     * This endpoint is read from its own property, but calls to it still go through the mail token
     * provider.
     */
    private val consentEndpoint: MailDataServiceConfig by lazy { MailDataServiceConfig(System.getProperty("lordatia.consent.endpoint", "http://127.0.0.1:8080/")) }
    val consentService: ConsentWsProvider by lazy { ConsentWsProvider(consentEndpoint, mailEndpoint, wsErrorHandler, this) }

    val credentialsFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts as OK and is nullable; the network interceptor keeps it updated with postValue, so it
     * can be written from OkHttp worker threads.
     */
    val accountStatus: MutableLiveData<ResultCode2?> = MutableLiveData(ResultCode2.OK)
    /**
     * Starts with no value.
     */
    val accountLiveData: MutableLiveData<SendMailError> = MutableLiveData()

    /**
     * This is a getter, so each read returns a new MainScope rather than a shared one.
     */
    val ioScope: CoroutineScope get() = MainScope()

    /**
     * Declared inner so it can read authRepository, accountStatus and applicationContext from the
     * enclosing injector.
     */
    inner class MailDataServiceCallback : TokenProvider() {

        val cookieStoreLazy: CookieStore by lazy {
            CookieStore()
        }

        // Compared with retrofitBuilder, this builder adds 60-second read and write timeouts,
        // disables the response cache, adds a status-reporting network interceptor and attaches
        // the shared cookie store.
        val httpClientLazy: OkHttpClient.Builder by lazy {
            AppSettings.orDefault(OkHttpClient.Builder()).addInterceptor(ThemeTextStyle(applicationContext, "MAIL"))
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cache(null)
                .addNetworkInterceptor(object : Interceptor {
                    // Publishes the network status from every response code or failure
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // A network interceptor runs once per network exchange, so each redirect
                        // hop also updates the status. For example, 404 posts KO and 304 posts OK.
                        return try {
                            val response = chain.proceed(chain.request())
                            if (response.code >= 400) {
                                accountStatus.postValue(ResultCode2.KO)
                            } else {
                                accountStatus.postValue(ResultCode2.OK)
                            }
                            response
                        } catch (e: Throwable) {
                            // KO is posted before the exception is rethrown, so the caller still
                            // sees the failure.
                            accountStatus.postValue(ResultCode2.KO)
                            throw e
                        }
                    }
                })
                .cookieJar(cookieStoreLazy)
        }

        @Throws(TokenFetchException::class)
        override suspend fun fetchToken(): String {
            // A null token from the auth repository becomes a TokenFetchException rather than an
            // empty value.
            return authRepository.getAuthTokenSync() ?: throw TokenFetchException()
        }

        // The withCache flag is not consulted; every call returns the same lazily built builder.
        override fun createRequest(withCache: Boolean): OkHttpClient.Builder {
            return httpClientLazy
        }

        @Throws(TokenRefreshException::class)
        override suspend fun refreshAccessToken(): String {
            // The refreshed token is whatever getAccount returns; a null result becomes a
            // TokenRefreshException.
            return authRepository.getAccount() ?: throw TokenRefreshException()
        }
    }

    /**
     * Keeps cookies in memory only, keyed by host alone, so path, expiry and scheme play no part
     * in lookup, and everything is lost when the object is discarded.
     */
    class CookieStore : CookieJar {

        companion object {
            private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(CookieStore::class.java)
        }

        /**
         * If the WebView cookie manager cannot be obtained, this stays null and the mirroring in
         * saveFromResponse is skipped.
         */
        private val cookieManager: CookieManager? = try {
            CookieManager.getInstance()
        } catch (ignore: Exception) {
            null
        }

        private val cookieStore = HashMap<String, List<Cookie>>()

        /**
         * Both methods synchronize on this instance, so loads never see a half-merged list.
         */
        @Synchronized
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // An unknown host gets a fresh empty list, never null.
            return cookieStore[url.host] ?: ArrayList()
        }

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // An empty response leaves the host's stored cookies untouched.
            if (cookies.isEmpty()) {
                return
            }
            // New cookies replace stored ones with the same name, then all are mirrored to the WebView
            (cookieStore[url.host]?.filter { oldCookie -> cookies.none { it.name == oldCookie.name } }?.toMutableList()
                    ?: mutableListOf()).apply {
                // For example, stored [a=1, b=2] merged with incoming [b=3, c=4] keeps a=1 and
                // then appends b=3 and c=4, giving [a=1, b=3, c=4]. If two incoming cookies share
                // a name, both are kept.
                addAll(cookies)
                cookieStore[url.host] = this
            }
            // Every stored cookie for the host is pushed to the WebView each time, not only the
            // new ones, and all go to one fixed URL.
            cookieStore[url.host]?.forEach {
                cookieManager?.setCookie("https://webmail.example/webmail/download/Download.html", it.toString())
            }
        }
    }

    @AnyThread
    suspend fun reset(keepCredentials: Boolean): Boolean {
        // When credentials are kept, repositories and the database are cleared but the active
        // account stays connected; otherwise a full disconnect runs. The result is always true,
        // and exceptions propagate to the caller.
        return withContext(appExecutors.diskScope) {
            if (keepCredentials) {
                resetDatabase(false)
            } else {
                disconnect()
            }
            true
        }
    }

    @AnyThread
    suspend fun disconnect(): Boolean {
        // Identities are cleared on the caller's thread before the switch to the disk dispatcher.
        IdentityManager.getInstance().setIdentities(arrayOf<Identity?>(null))
        return withContext(appExecutors.diskScope) {
            // The auth repository disconnects before the local data is wiped.
            authRepository.disconnect()
            resetDatabase(true)
            true
        }
    }

    /**
     * Resets every repository in serviceList order, then resets the database. The flag is true
     * only when called from disconnect.
     */
    private suspend fun resetDatabase(shouldDisconnectActiveAccount: Boolean) {
        serviceList.forEach {
            it.reset()
        }
        MailDatabase.getInstance(applicationContext).internalReset(shouldDisconnectActiveAccount)
    }
}
