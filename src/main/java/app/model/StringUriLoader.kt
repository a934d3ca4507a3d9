/*
 * Parses any string into a Uri without validating it; options are unused.
 */
package app.model

import android.net.Uri
import app.options.ExternalAccountDao

class StringUriLoader : ModelLoader<String, Uri?> {
    override fun load(data: String, options: ExternalAccountDao): Uri? {
        return Uri.parse(data)
    }
}
