package app.cache

import java.io.File
import app.request.RequestOptions

/**
 * Cache Key for File
 */
class FileCacheKey(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyGenerator<File> {

    /**
     * Generate key for File, with its last modification time when enabled
     */
    override fun key(data: File, options: RequestOptions): String {
        // Adding the modification time gives a rewritten file at the same path a new key.
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
