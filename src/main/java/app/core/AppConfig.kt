/*
 * Keeps remote configuration flags, counts and strings in fields that observers update whenever
 * the config provider delivers a value for their key. loadConfiguration must run before the
 * getters mean anything. It subscribes one observer per key, tied to the process lifecycle. Each
 * observer parses the raw string and writes its own field. The getters only read those fields, so
 * they return the last value that arrived. The background mail flag is the exception: it skips the
 * observers and asks the provider synchronously on every read.
 */
package app.core

import analytics.ConfigProviderFactory
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.reporting.ConfigProvider
import org.slf4j.LoggerFactory
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray

internal class AppConfig {

    /**
     * The atomic fields start at false, 0 or 0L, not at the defaults passed in loadConfiguration.
     * A getter therefore reads false or zero until its observer has delivered at least one value.
     */
    private val tcfV2Consent = AtomicBoolean()

    val isTcfV2ConsentEnabled: Boolean
        get() = tcfV2Consent.get()

    private val smartAdServer = AtomicBoolean()

    private val adMax = AtomicBoolean()

    private val googleAdBackFill = AtomicBoolean()

    private val attachmentDownloadRetries = AtomicInteger()

    private val attachmentDownloadTimeout = AtomicLong()

    /**
     * Guarded by locking on the list itself. The QoS observer replaces the whole content under
     * that lock, and isErrorCodeIgnored reads under the same lock. The list stays empty until a
     * valid JSON array arrives.
     */
    private val qosIgnoredServices: MutableList<String> = ArrayList()

    /**
     * A plain var written by its observer. It starts at the same string that is sent as the
     * provider default, and it is left unchanged when a null value arrives.
     */
    var cguUrl: String = "http://c.mail.example/mail-cgu"

    private val cguUrlEnabled = AtomicBoolean()

    /**
     * Each call subscribes a new set of observers on ProcessLifecycleOwner. Values reach the
     * fields only when those observers are invoked, which can be after this returns.
     */
    fun loadConfiguration(
        configurationRepository: ConfigProvider,
    ) {
        loadBooleanSetting(
            configurationRepository,
            tcfV2Consent,
            CONFIGURATION_KEY_TCFV2_CONSENT,
            true
        )
        loadBooleanSetting(
            configurationRepository, smartAdServer,
            CONFIGURATION_KEY_SMART_AD_SERVER,
            true
        )
        loadBooleanSetting(
            configurationRepository, adMax,
            CONFIGURATION_KEY_AD_MAX,
            true
        )
        loadBooleanSetting(
            configurationRepository, googleAdBackFill,
            CONFIGURATION_KEY_GOOGLE_AD_BACK_FILL,
            true
        )
        // The default goes out as the string "15". A delivered value such as "abc" or "3000000000"
        // fails toInt, the setter swallows the exception, and the previous count stays.
        loadIntSetting(
            configurationRepository,
            attachmentDownloadRetries,
            CONFIGURATION_KEY_ATTACHMENT_DOWNLOAD_RETRY,
            15
        )
        // 10 * 60 * 1000L is 600000, sent as the default string "600000" and parsed back with
        // toLong.
        loadLongSetting(
            configurationRepository, attachmentDownloadTimeout,
            CONFIGURATION_KEY_ATTACHMENT_DOWNLOAD_TIMEOUT,
            10 * 60 * 1000L
        )
        configurationRepository.getConfigValue(
            CONFIGURATION_KEY_CGU_URL, "http://c.mail.example/mail-cgu"
        )
            .observe(ProcessLifecycleOwner.get(), { value: String? ->
                if (value != null) {
                    cguUrl = value
                }
            })
        loadBooleanSetting(
            configurationRepository, cguUrlEnabled,
            CONFIGURATION_KEY_ENABLE_CGU_URL,
            false
        )
        // The default is null. A null or malformed value makes the JSONArray constructor throw,
        // and the catch below leaves the previous list in place, which is empty at first.
        configurationRepository.getConfigValue(
            CONFIGURATION_KEY_QOS_IGNORED_SERVICE_NAME,
            null
        )
            .observe(ProcessLifecycleOwner.get(), Observer<String> { rawValue: String? ->
                try {
                    val jsonArray = JSONArray(rawValue)
                    // The new list is built completely before the shared one is touched. A failure
                    // at any element therefore leaves the old content intact. Example: ["a","b"]
                    // yields the two entries a and b.
                    val newList = ArrayList<String>()
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val string = jsonArray.getString(i)
                        newList.add(string)
                    }
                    // Clearing and refilling under the lock means isErrorCodeIgnored never sees a
                    // half-replaced list.
                    synchronized(qosIgnoredServices) {
                        qosIgnoredServices.clear()
                        qosIgnoredServices.addAll(newList)
                    }
                } catch (ignored: Exception) {
                }
            })
    }

    val downloadAttachmentRetry: Int
        get() = attachmentDownloadRetries.get()

    val downloadAttachmentTimeout: Long
        get() = attachmentDownloadTimeout.get()

    val isAdMaxEnabled: Boolean
        get() = adMax.get()

    fun isCguUrlEnabled(): Boolean {
        return cguUrlEnabled.get()
    }

    /**
     * This flag is not cached. Each read calls the provider synchronously, which is why it is
     * marked for worker threads, and a fresh ConfigProviderFactory instance is looked up every
     * time.
     */
    val isGetMailInBackground: Boolean
        @WorkerThread get() = getBooleanSetting(
            ConfigProviderFactory.getInstance(),
            CONFIGURATION_KEY_GET_MAIL_IN_BACKGROUND,
            true
        )

    fun isGoogleAdBackFillEnabled(): Boolean {
        return googleAdBackFill.get()
    }

    /**
     * Exact, case-sensitive match against the latest list parsed from the QoS service-name key.
     * Returns false while that list is empty.
     */
    fun isErrorCodeIgnored(errorCode: String): Boolean {
        synchronized(qosIgnoredServices) {
            return qosIgnoredServices.contains(errorCode)
        }
    }

    val isSmartAdServerEnabled: Boolean
        get() = smartAdServer.get()

    companion object {

        private val logger = LoggerFactory.getLogger(AppConfig::class.java)

        // Sends the default to the provider as "true" or "false" and hands every delivered value
        // to a BooleanSetter that writes the given atomic.
        private fun loadBooleanSetting(
            configurationRepository: ConfigProvider,
            setter: AtomicBoolean,
            configuration: String,
            defaultValue: Boolean,
        ) {
            configurationRepository.getConfigValue(
                configuration, defaultValue.toString()
            )
                .observe(ProcessLifecycleOwner.get(), BooleanSetter(configuration, setter))
        }

        // Returns defaultValue only when the raw value is null. Any non-null string goes through
        // toBoolean, so "TRUE" gives true, while "yes" or "1" gives false even though the default
        // here is true.
        @WorkerThread
        private fun getBooleanSetting(
            configurationRepository: ConfigProvider,
            configuration: String,
            defaultValue: Boolean,
        ): Boolean {
            val rawValue = configurationRepository.loadConfigurationValue(configuration, defaultValue.toString())
            var value = defaultValue
            if (rawValue != null) {
                try {
                    value = rawValue.toBoolean()
                } catch (ignored: Exception) {
                }
            }
            return value
        }

        private fun loadIntSetting(
            configurationRepository: ConfigProvider,
            setter: AtomicInteger,
            configuration: String,
            defaultValue: Int,
        ) {
            configurationRepository.getConfigValue(configuration, defaultValue.toString())
                .observe(ProcessLifecycleOwner.get(), IntSetter(configuration, setter))
        }

        private fun loadLongSetting(
            configurationRepository: ConfigProvider,
            setter: AtomicLong,
            configuration: String,
            defaultValue: Long,
        ) {
            configurationRepository.getConfigValue(configuration, defaultValue.toString())
                .observe(ProcessLifecycleOwner.get(), LongSetter(configuration, setter))
        }

        // The three setters share one shape: ignore null, parse, write the atomic, and keep the
        // previous value if parsing throws.
        private class LongSetter(
            private val configuration: String,
            private val setter: AtomicLong
        ) : (String?) -> Unit {

            override fun invoke(rawValue: String?) {
                if (rawValue != null) {
                    try {
                        val value = rawValue.toLong()
                        setter.set(value)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        private class IntSetter(
            private val configuration: String,
            private val setter: AtomicInteger
        ) : (String?) -> Unit {

            override fun invoke(rawValue: String?) {
                if (rawValue != null) {
                    try {
                        val value = rawValue.toInt()
                        setter.set(value)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        private class BooleanSetter(
            private val configuration: String,
            private val setter: AtomicBoolean
        ) : (String?) -> Unit {

            /**
             * toBoolean does not throw on a non-null string. Anything other than "true", in any
             * letter case, sets false.
             */
            override fun invoke(rawValue: String?) {
                if (rawValue != null) {
                    try {
                        val value = rawValue.toBoolean()
                        setter.set(value)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        private const val CONFIGURATION_KEY_TCFV2_CONSENT = "tcfv2_consent"

        private const val CONFIGURATION_KEY_ATTACHMENT_DOWNLOAD_RETRY =
            "download_attachment_retry"

        private const val CONFIGURATION_KEY_ATTACHMENT_DOWNLOAD_TIMEOUT =
            "download_attachment_timeout"

        private const val CONFIGURATION_KEY_GET_MAIL_IN_BACKGROUND = "get_mail_background"

        private const val CONFIGURATION_KEY_QOS_IGNORED_SERVICE_NAME =
            "qosIgnoredServiceName"

        private const val CONFIGURATION_KEY_SMART_AD_SERVER = "smartadserver"

        private const val CONFIGURATION_KEY_AD_MAX = "ad_max"

        private const val CONFIGURATION_KEY_GOOGLE_AD_BACK_FILL = "google_ad_back_fill"

        private const val CONFIGURATION_KEY_ENABLE_CGU_URL = "enableCguUrl"

        // The only public key; every other key here is private to this class.
        const val CONFIGURATION_KEY_CGU_URL = "cgu_url"
    }
}
