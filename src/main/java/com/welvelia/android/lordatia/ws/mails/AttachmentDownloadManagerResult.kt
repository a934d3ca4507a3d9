/*
 * Holds the status and error codes of an attachment download; the path defaults to
 * Environment.DIRECTORY_DOWNLOADS, a directory name rather than a full path.
 */
package com.welvelia.android.lordatia.ws.mails

import android.os.Environment
import androidx.annotation.Keep

@Keep
data class AttachmentDownloadManagerResult(
    val status: Int,
    val error: Int,
    val resultingPath: String = Environment.DIRECTORY_DOWNLOADS
)
