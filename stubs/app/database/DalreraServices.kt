// Stand-in for the maker's core services SDK (not served): SdkInitializer hands it the shared
// settings, security token, OkHttp builder, database provider and user identity; it keeps them.
// The in-tree types (SdkInitializer's token and identity, DatabaseProvider) are held as Any.
package app.database

import okhttp3.OkHttpClient
import settings.AlticeApplicationSettings

object DalreraServices {

    @Volatile
    var settings: AlticeApplicationSettings? = null
        private set
    @Volatile
    var securityToken: Any? = null
        private set
    @Volatile
    var okHttpClientBuilder: OkHttpClient.Builder? = null
        private set
    @Volatile
    var databaseProvider: Any? = null
        private set
    @Volatile
    var userIdentity: Any? = null
        private set
    @Volatile
    var servicesEnabled: Boolean = false
        private set
    @Volatile
    var debug: Boolean = false
        private set
    @Volatile
    var headers: Map<String, String>? = null
        private set

    @JvmStatic
    fun initialize(
        applicationSettings: AlticeApplicationSettings,
        securityToken: Any,
        okHttpClientBuilder: OkHttpClient.Builder?,
        databaseProvider: Any?,
        userIdentity: Any,
        servicesEnabled: Boolean,
        debug: Boolean,
        headers: Map<String, String>?
    ) {
        this.settings = applicationSettings
        this.securityToken = securityToken
        this.okHttpClientBuilder = okHttpClientBuilder
        this.databaseProvider = databaseProvider
        this.userIdentity = userIdentity
        this.servicesEnabled = servicesEnabled
        this.debug = debug
        this.headers = headers
    }
}
