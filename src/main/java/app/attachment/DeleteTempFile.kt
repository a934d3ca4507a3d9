/*
 * Deletes a temporary file whose URI path contains LordaTia/PhotoTemp or LordaTia/ShareTemp,
 * rebuilding the file's location under the app's external files directory.
 */
package app.attachment

import android.net.Uri
import android.os.Environment
import java.util.regex.Pattern

class DeleteTempFile(
        private val uri: Uri,
        private val dataService: AttachmentDataServiceImpl
) {

    suspend operator fun invoke() {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }

        val extStorage = dataService.injector.applicationContext.getExternalFilesDir(null) ?: return
        // The group keeps everything from the folder name onward, so /x/LordaTia/ShareTemp/a.pdf
        // maps to <external dir>/LordaTia/ShareTemp/a.pdf; any other path is ignored.
        val pat = Pattern.compile("((LordaTia/PhotoTemp|LordaTia/ShareTemp).*)")
        uri.path?.let {
            val matcher = pat.matcher(it)
            if (matcher.find()) {
                dataService.deleteFile(extStorage.absolutePath + "/" + matcher.group(1))
            }
        }
    }
}
