package app.cache

import android.content.ContentResolver
import android.net.Uri
import app.request.RequestOptions
import app.util.ConfigurationUtils

/**
 * Cache Key for Uri
 */
class UriCacheKey : CacheKeyGenerator<Uri> {

    /**
     * Generate key for Uri, with the resources configuration for android.resource Uris
     */
    override fun key(data: Uri, options: RequestOptions): String {
        // Resource Uris can resolve differently per configuration, so the configuration key keeps
        // their entries apart.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${ConfigurationUtils.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
