/*
 * Prunes the cache's Downloads folder by deleting top-level entries last modified more than 30
 * days ago; any exception is swallowed, so callers never see a failure.
 */
package app.attachment

import java.io.File
import java.util.concurrent.TimeUnit

class CleanDownloadCacheAction(private val dataService: AttachmentDataServiceImpl) {

    suspend operator fun invoke() {
        try {
            val f = File(dataService.context.cacheDir.path).resolve("Downloads/").takeIf { it.exists() }
            if (f != null) {
                if (f.length() > 0) {
                    f.listFiles()?.filter { System.currentTimeMillis() - it.lastModified() > TimeUnit.DAYS.toMillis(30) }?.forEach { it.delete() }
                } else {
                    // When the folder reports a length of zero, the folder itself is deleted
                    // instead of its entries.
                    f.delete()
                }
            }
        } catch (e: Exception) {
        }
    }

}
