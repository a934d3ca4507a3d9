/*
 * Turns a name-based android.resource URI into one carrying the numeric resource id, and returns
 * null for any URI without that scheme, a non-blank authority and exactly two path segments.
 */
package app.model

import android.content.ContentResolver
import android.net.Uri
import app.options.ExternalAccountDao

class AndroidResourceUriLoader : ModelLoader<Uri, Uri?> {
    override fun load(data: Uri, options: ExternalAccountDao): Uri? {
        if (!isAndroidResourceUri(data)) {
            return null
        }
        val packageName = data.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(packageName)
        val path = data.pathSegments
        val resourceId = resources.getIdentifier(path[1], path[0], packageName)
        if (resourceId == 0) {
            error("Invalid android.resource URI: $data")
        }
        return Uri.parse("android.resource://$packageName/$resourceId")
    }

    private fun isAndroidResourceUri(data: Uri): Boolean {
        return ContentResolver.SCHEME_ANDROID_RESOURCE == data.scheme &&
                !data.authority.isNullOrBlank() &&
                data.pathSegments.size == 2
    }
}
