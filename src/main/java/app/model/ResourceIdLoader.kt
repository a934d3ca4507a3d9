/*
 * Turns a resource id into an android.resource URI in the context's own package, or returns null
 * when the id has no resource entry there.
 */
package app.model

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import app.options.ExternalAccountDao

class ResourceIdLoader : ModelLoader<Int, Uri?> {
    override fun load(data: Int, options: ExternalAccountDao): Uri? {
        return prepareResourceUri(data, options)
    }

    fun prepareResourceUri(@DrawableRes resourceId: Int, options: ExternalAccountDao): Uri? {
        if (!hasResourceEntry(resourceId, options.context)) {
            return null
        }
        val packageName = options.context.packageName
        return Uri.parse("android.resource://$packageName/$resourceId")
    }

    private fun hasResourceEntry(@DrawableRes resourceId: Int, context: Context): Boolean {
        return try {
            // getResourceEntryName throws NotFoundException for unknown ids, including 0, and the
            // catch turns that into false.
            context.resources.getResourceEntryName(resourceId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
