/*
 * Builds a content Uri for a file through FileProvider, and falls back to copying the file into
 * the cache Downloads folder when the provider rejects the file's location.
 */
package app.mail

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContentUriProvider {
    suspend fun getUriForFile(context: Context, authority: String, file: File): Uri {
        return try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (e : IllegalArgumentException) {
            withContext(Dispatchers.IO) {
                // Try using another location
                val cachePath = File(context.cacheDir.path).resolve(File("Downloads/"))
                // The copy keeps the file's name and overwrites any earlier copy of that name, so
                // repeated shares reuse one cached file.
                cachePath.resolve(file.name).let { destFile ->
                    FileProvider.getUriForFile(context, authority, file.copyTo(destFile, true))
                }
            }
        }
    }
}
