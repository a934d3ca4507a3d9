// Stand-in for the maker's alerting SDK (not served): the builder stores its settings.
package alerting

import analytics.Analytics
import okhttp3.OkHttpClient
import settings.AlticeApplicationSettings

/**
 * build() copies the Builder's settings into a new instance and makes it the shared instance,
 * replacing any earlier one.
 */
class AlertingBuilders private constructor(builder: Builder) {

    val settings: AlticeApplicationSettings? = builder.settings
    val analytics: Analytics? = builder.analytics
    val logging: Boolean = builder.logging
    val cache: Boolean = builder.cache
    val okHttpBuilder: OkHttpClient.Builder? = builder.okHttpBuilder

    class Builder {
        internal var settings: AlticeApplicationSettings? = null
        internal var analytics: Analytics? = null
        internal var logging = false
        internal var cache = false
        internal var okHttpBuilder: OkHttpClient.Builder? = null

        fun settings(settings: AlticeApplicationSettings) = apply { this.settings = settings }
        fun analytics(analytics: Analytics) = apply { this.analytics = analytics }
        fun enableLogging() = apply { logging = true }
        fun enableCache() = apply { cache = true }
        fun okHttpBuilder(okHttpBuilder: OkHttpClient.Builder?) = apply { this.okHttpBuilder = okHttpBuilder }

        fun build(): AlertingBuilders = AlertingBuilders(this).also { instance = it }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: AlertingBuilders? = null
            private set

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
