/*
 * Maps a local URI with a "file" scheme or no scheme to a File, and returns null when
 * ThemeTextStyle.isContentUri is true, the scheme is anything else, or the path is not absolute.
 */
package app.model

import android.net.Uri
import app.options.ExternalAccountDao
import app.util.ThemeTextStyle
import java.io.File

class UriFileLoader : ModelLoader<Uri, File?> {
    override fun load(data: Uri, options: ExternalAccountDao): File? {
        if (!isLocalFileUri(data)) {
            return null
        }
        // Only the scheme is removed, and the decoded path of the result becomes the file path.
        val preparedUri = if (data.scheme != null) {
            data.buildUpon()
                .scheme(null)
                .build()
        } else {
            data
        }
        return File(preparedUri.path.orEmpty())
    }

    private fun isLocalFileUri(data: Uri): Boolean {
        if (ThemeTextStyle.isContentUri(data)) {
            return false
        }
        val scheme = data.scheme
        val isLocalScheme = scheme == null || scheme == "file"
        // Relative paths fail here, as do URIs for which ThemeTextStyle.firstPathSegment gives
        // null.
        return isLocalScheme &&
                data.path.orEmpty().startsWith('/') &&
                ThemeTextStyle.firstPathSegment(data) != null
    }
}
