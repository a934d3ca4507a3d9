// Stand-in for the maker's account-services SDK (not served): the builder stores the settings and
// the account types (type -> its dependencies); build() makes the instance others reach.
package app.services

import analytics.Analytics
import analytics.ConfigProviderFactory
import app.account.repository.AccountRepositoryImpl
import authentication.api.AuthenticationDataService
import okhttp3.OkHttpClient
import settings.AlticeApplicationSettings

class AppServices private constructor(builder: Builder) {

    val settings: AlticeApplicationSettings? = builder.settings
    val analytics: Analytics? = builder.analytics
    val accountTypes: Map<String, Any> = LinkedHashMap(builder.accountTypes)
    val okHttpBuilder: OkHttpClient.Builder? = builder.okHttpBuilder
    val configProvider: ConfigProviderFactory? = builder.configProvider

    /** The account sign-in service the login screens use: the app's own AccountRepositoryImpl. */
    val authenticationDataService: AuthenticationDataService by lazy { AccountRepositoryImpl() }

    class Builder {
        internal var settings: AlticeApplicationSettings? = null
        internal var analytics: Analytics? = null
        internal val accountTypes = LinkedHashMap<String, Any>()
        internal var okHttpBuilder: OkHttpClient.Builder? = null
        internal var configProvider: ConfigProviderFactory? = null

        fun settings(settings: AlticeApplicationSettings) = apply { this.settings = settings }
        fun analytics(analytics: Analytics) = apply { this.analytics = analytics }
        fun addAccountType(accountType: String, dependencies: Any) = apply { accountTypes[accountType] = dependencies }
        fun okHttpBuilder(okHttpBuilder: OkHttpClient.Builder?) = apply { this.okHttpBuilder = okHttpBuilder }
        fun configProvider(configProvider: ConfigProviderFactory) = apply { this.configProvider = configProvider }

        /** The SDK's dialogs show on the activity in front, which it follows from here. */
        fun build(): AppServices = AppServices(this).also {
            current = it
            (settings?.context as? android.app.Application)?.let(dialog.DialogHelper::follow)
        }
    }

    /** The SDK's shared executors; io runs blocking account work off the main thread. */
    val component: Component = Component()

    class Component {
        val executors: Executors = Executors()
    }

    class Executors {
        val io: java.util.concurrent.Executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    /** The dependencies registered for this account type. */
    fun getAccountDependencies(accountType: String): app.account.AccountDependencies =
        accountTypes[accountType] as? app.account.AccountDependencies ?: throw UnknownAccountTypeException(accountType)

    /**
     * The address of a legal document ("cgu", "licenses", "mentions") for a platform, as the CDN
     * stand-in (the local server's cdn/legalDocuments) lists it; null when it lists none or can't be reached.
     */
    fun getLegalDocument(platform: String, key: String): androidx.lifecycle.LiveData<String?> {
        val document = androidx.lifecycle.MutableLiveData<String?>()
        component.executors.io.execute {
            document.postValue(try {
                okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(config.StaticConfig.mailEndpoint + "cdn/legalDocuments").build()).execute().use {
                    if (it.isSuccessful) com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject(platform)?.get(key)?.asString else null
                }
            } catch (e: java.io.IOException) {
                null
            })
        }
        return document
    }

    class UnknownAccountTypeException(accountType: String) : Exception("Unknown account type: $accountType")

    companion object {
        @Volatile
        private var current: AppServices? = null

        @JvmStatic
        val instance: AppServices
            get() = current ?: throw IllegalStateException("AppServices is not built")

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
