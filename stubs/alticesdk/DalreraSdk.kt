// Stand-in for the maker's core SDK entry point (not served): the builder stores its settings,
// build() makes them the current instance.
package alticesdk

import okhttp3.OkHttpClient
import settings.AlticeApplicationSettings
import storage.DefaultStorage

/**
 * build() makes an instance from the Builder's values, null where unset, and stores it as
 * instance, replacing any earlier one.
 */
class DalreraSdk private constructor(
    val settings: AlticeApplicationSettings?,
    val storage: DefaultStorage?,
    val userProvider: Any?,
    val okHttpBuilder: OkHttpClient.Builder?
) {
    class Builder {
        private var settings: AlticeApplicationSettings? = null
        private var storage: DefaultStorage? = null
        private var userProvider: Any? = null
        private var okHttpBuilder: OkHttpClient.Builder? = null

        fun settings(settings: AlticeApplicationSettings) = apply { this.settings = settings }
        fun storage(storage: DefaultStorage) = apply { this.storage = storage }
        fun userProvider(userProvider: Any?) = apply { this.userProvider = userProvider }
        fun okHttpBuilder(okHttpBuilder: OkHttpClient.Builder?) = apply { this.okHttpBuilder = okHttpBuilder }

        fun build(): DalreraSdk = DalreraSdk(settings, storage, userProvider, okHttpBuilder).also { instance = it }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: DalreraSdk? = null
            private set

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
