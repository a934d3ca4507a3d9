/*
 * Copies each given content URI into the ShareTemp folder under the app's external files directory
 * and returns FileProvider URIs for the copies that succeed. The name and size come from a
 * content-resolver query, falling back to the URI's last segment or a timestamped name. Failed
 * sources are left out, so the result can be shorter than the input and its positions may not
 * match the input's.
 */
package app.attachment

import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.welvelia.android.lordatia.R
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date

class CreateTempFilesFromUris(private val uris: List<Uri>, private val dataService: AttachmentDataServiceImpl) {

    suspend operator fun invoke(): List<Uri> {
        // Without mounted external storage nothing is copied and the result is an empty list.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return emptyList<Uri>()
        }

        val extStorage = dataService.context.getExternalFilesDir(null) ?: return emptyList()

        val tmpFilePath = File(extStorage.absolutePath + "/LordaTia/ShareTemp/")
        tmpFilePath.mkdirs()

        val result = mutableListOf<Uri>()
        // Names handed out during this call, so two sources with the same name don't write to the
        // same file.
        val usedNames = mutableSetOf<String>()
        uris.forEach { uri ->
            var displayName = uri.lastPathSegment
            // -1 means the size is unknown, and it always passes the free-space check below.
            var size = -1L
            try {
                dataService.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    cursor.moveToFirst()
                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME).let {
                        if (it != -1) {
                            displayName = cursor.getString(it)
                        }
                    }

                    cursor.getColumnIndex(OpenableColumns.SIZE).let {
                        if (it != -1) {
                            size = cursor.getLong(it)
                        }
                    }
                }
            } catch (e: Exception) {
                // on ignore, on a déjà un nom
            }

            val type = dataService.contentResolver.getType(uri)
            // Used only when neither the query nor the URI gives a name; for example, image/png
            // gives FILE_ followed by the 14-digit local time and .png.
            val fileName = displayName ?: run {
                val extension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                val fileNameSuffix = if (extension != null) ".$extension" else ""
                "FILE_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + fileNameSuffix
            }

            var resultUri: Uri? = null
            val usableSpace = StatFs(extStorage.absolutePath).availableBytes
            if (usableSpace >= size) {
                // keep only the last path component so the file stays inside the temp folder
                var tmpName = File(fileName).name
                var n = 1
                // Repeated names get a counter prefix: the second report.pdf becomes 1_report.pdf,
                // and the third tries 1_ and then takes 2_report.pdf.
                while (!usedNames.add(tmpName)) {
                    tmpName = "${n++}_" + File(fileName).name
                }
                val tmpFile = File(tmpFilePath, tmpName)
                try {
                    // A null stream adds nothing to the result.
                    dataService.contentResolver.openInputStream(uri)?.use { fis ->
                        try {
                            tmpFile.createNewFile()
                            tmpFile.outputStream().use { fos ->
                                val buf = ByteArray(1024)
                                var len: Int
                                while (fis.read(buf).also { len = it } != -1) {
                                    fos.write(buf, 0, len)
                                }
                            }
                            // The URI is made only after the whole copy succeeds, so a failure
                            // partway through deletes the partial file and leaves resultUri null.
                            resultUri = FileProvider.getUriForFile(dataService.context, dataService.context.getString(R.string.file_provider_authority), tmpFile)
                        } catch (e: Exception) {
                            tmpFile.delete()
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // on ignore
                } catch (e: SecurityException) {
                    // on ignore
                }
            }
            resultUri?.let { result.add(it) }
        }

        return result
    }
}
