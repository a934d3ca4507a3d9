/*
 * Starts the app's SDK stack once per process. Lazily built helpers are exposed through getter
 * aliases, so the first read under either name creates them. onCreate builds one
 * AlticeApplicationSettings and hands it, with core's retrofitBuilder, to the SDK initializer, the
 * account services and, when Play Services is present, the Dalrera modules. It then configures
 * CrashReporter and StoreLinks. Background coroutines set the Crashlytics user id and start
 * CoreSdk without holding up onCreate.
 */
package com.welvelia.android.lordatia

import app.services.AppServices
import auth.factory.CasAuthFactory
import alerting.AlertingBuilders
import alticesdk.DalreraSdk
import analytics.Analytics
import analytics.ConfigProviderFactory
import analytics.SdkInitializer
import android.annotation.TargetApi
import android.app.Application
import android.os.Build
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.config.AppSettings
import authentication.impl.CasAuthConfig
import com.dalrera.android.services.alerting.ui.DalreraAlertingUi
import com.dalrera.android.services.core.adapter.sfr.SFRAuthorizedHost
import com.dalrera.android.services.tools.DalreraTools
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.mail.EncryptedConfig
import defaults.AppDefaults
import app.dispatch.AppDispatchers
import app.dispatch.CoroutineDispatchers
import app.core.ViewModelFactory
import okhttp3.OkHttpClient
import app.mail.injection.MailInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import mobileservices.GmsConfig
import mobileservices.SupportFactory
import security.PassphraseStore
import playservices.DeviceIds
import playservices.PlayServices
import reporting.CrashReportMode
import reporting.CrashReporter
import reporting.StoreLinks
import sdk.CoreSdk
import settings.AlticeApplicationSettings
import storage.DefaultStorage

/**
 * Registered as an observer of the process lifecycle in onCreate.
 */
class LordaTiaApplication : Application(), LifecycleObserver {

    companion object {

        private val log = LoggerFactory.getLogger(LordaTiaApplication::class.java)
    }

    /**
     * Scope for the application-wide coroutines.
     */
    private val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Returns the coroutines launchers. Only one instance is created per APP.
     */
    val settings: CoroutineDispatchers by lazy { AppDispatchers() }

    /**
     * Built on first access; initDalreraModules and onCreate reach it through core.
     */
    val tools by lazy { MailInjector(this, settings) }
    val networkHelper by lazy { ViewModelFactory(this) }
    val support by lazy { SupportFactory(this, GmsConfig(GmsConfig.Mode.FORCE_GMS)) }

    /**
     * Each alias returns the lazy instance itself, so core and tools are the same MailInjector,
     * and services and support are the same SupportFactory.
     */
    val scope get() = applicationScope
    val core get() = tools
    val factory get() = networkHelper
    val services get() = support


    /**
     * Builds four module singletons in a fixed order, all sharing one settings object and one
     * OkHttp builder. Reading core.authRepository and core.mailAlertHandler here creates the
     * MailInjector if nothing has read it yet.
     */
    private fun initDalreraModules(settings: AlticeApplicationSettings, okHttpClientBuilder: OkHttpClient.Builder) {

        DalreraSdk.newBuilder()
            .settings(settings)
            .storage(DefaultStorage())
            .userProvider(core.authRepository)
            .okHttpBuilder(okHttpClientBuilder)
            .build()

        DalreraAlertingUi.a()
            .hostProvider(SFRAuthorizedHost())
            .urlInterceptor(getString(R.string.mail_scheme), getString(R.string.mail_host))
            .alertHandler(core.mailAlertHandler)
            .build()

        AlertingBuilders.newBuilder()
            .settings(settings)
            .analytics(Analytics.getInstance())
            .enableLogging()
            .enableCache()
            .okHttpBuilder(okHttpClientBuilder)
            .build()

        // The SQLCipher password for "mail_db_cipher" is read from PassphraseStore each time this
        // runs, under the "appDb" and "mail_db_cipher" names.
        DalreraTools.newBuilder()
            .dalreraApplicationSettings(settings)
            .enableDebugInspectors()
            .addSQLCipherPassword("mail_db_cipher", PassphraseStore.getPassphrase(this, "appDb", "mail_db_cipher"))
            .build()


    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun ensureNotificationChannel() {
        // No notification channel is set up here.
    }


    override fun onCreate() {
        super.onCreate()

        // Reinstalls AppDefaults from a builder seeded with the currently installed settings, as
        // the first step after super.onCreate.
        AppDefaults.install(AppSettings.orDefault(AppDefaults.current().settings()).build())

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Reading settings and services here creates the dispatchers and the SupportFactory, so
        // every module below shares those instances.
        val dalreraSettings = AlticeApplicationSettings.builder()
            .context(this)
            .coroutineDispatchers(settings)
            .mobileServices(services)
            .timeout(1500)
            .build()

        dalreraSettings.also {
            // TokenProvider supplies the token and secret. core.retrofitBuilder is the same
            // builder later passed to AppServices and initDalreraModules.
            SdkInitializer.newBuilder().setSettings(it).setSecurityToken(TokenProvider()).setOkHttpBuilder(core.retrofitBuilder).build()

            // Both account types below share this one config, with its CAS login and password
            // decrypted from EncryptedConfig at startup.
            val casAuthConfig = CasAuthConfig(
                casMode = 3,
                casVersion = "3.2",
                casSecretLogin = EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.CAS_V3_LOGIN),
                casSecretPassword = EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.CAS_V3_PASSWORD),
                resetVersion = 2,
                wsIdAppName = "lordatia"
            )

            // Account handling
            AppServices.newBuilder()
                .settings(it)
                .analytics(Analytics.getInstance())
                .addAccountType(getString(R.string.dalrera_account_sfr_type_sfr), CasAuthFactory.createMainAccountAuth(this, casAuthConfig))
                .addAccountType(getString(R.string.dalrera_account_sfr_type_red), CasAuthFactory.createRedAccountAuth(this, casAuthConfig))
                .okHttpBuilder(core.retrofitBuilder)
                .configProvider(ConfigProviderFactory.getInstance())
                .build()

            // The Dalrera modules and the remote configuration load are skipped entirely without
            // Play Services.
            if (PlayServices.isAvailable(this)) {
                // The modules are built before the remote configuration load is started.
                initDalreraModules(it, core.retrofitBuilder)
                core.appConfig.loadConfiguration(ConfigProviderFactory.getInstance())
            } else {
                // The check is for SDK_INT equal to P, so devices on any other API level skip this
                // call.
                if (Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
                    ensureNotificationChannel()
                }
            }

            // Sets the Crashlytics user id
            CoroutineScope(Dispatchers.IO).launch {
                // Runs on Dispatchers.IO in its own scope rather than in applicationScope, so the
                // user id lookup stays off the main thread.
                FirebaseCrashlytics.getInstance()
                    .setUserId(DeviceIds.fetchUserId(this@LordaTiaApplication))
            }

            // Runs on the main thread inside applicationScope. Because of its SupervisorJob, a
            // failure here does not cancel other coroutines in that scope. init is called before
            // setEnabled.
            applicationScope.launch(Dispatchers.Main) {
                CoreSdk.getInstance().init(this@LordaTiaApplication, 292568)
                CoreSdk.getInstance().setEnabled(true)
            }
        }

        // CrashReporter is fully configured before initialize is called: debug off, account id
        // decrypted, ADMAX mode, event reporting off, and the application context set.
        CrashReporter.setDebugMode(false)
        CrashReporter.setErrorHandler { _ ->
            // Reported errors are ignored
        }
        CrashReporter.setAccountId(EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.ADMAX_ACCOUNT_ID))
        CrashReporter.setMode(CrashReportMode.ADMAX)
        CrashReporter.setEventReportingEnabled(false)
        CrashReporter.setContext(applicationContext)

        // Catching any Exception lets onCreate go on to the StoreLinks setup even if
        // initialization throws.
        try {
            CrashReporter.initialize(this)
        } catch (e: Exception) {
            // Initialization failures are ignored
        }

        StoreLinks.setEnabled(true)
        // The store link depends on the services type: HMS devices get the AppGallery link, all
        // others the Play Store link.
        StoreLinks.setStoreUrl(
            if (support.servicesType().isHms()) {
                "https://appgallery.huawei.com/app/APPGALLERY_APP_ID"
            } else {
                "https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID"
            }
        )
        StoreLinks.setWebsiteUrl("https://www.operator.example/")
    }

    /**
     * Decrypts the token and secret on each call; nothing is cached.
     */
    class TokenProvider : SdkInitializer.SecurityToken {
        override fun getToken(): String = EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.SUN_TOKEN_VERSION)
        override fun getSecret(): String = EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.SUN_TOKEN_KEY)
    }

}
