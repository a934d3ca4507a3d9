/*
 * Saves a downloaded file into the public Downloads collection and opens stored attachments in
 * external apps. Both paths turn a File into a Uri, through a MediaStore insert or the content URI
 * provider, and pass it to buildViewIntent. The save path wraps that intent in a chooser
 * PendingIntent for an optional completion notification. The open path starts the intent directly
 * and retries once with a different MIME type when no app handles it. UI work runs in GlobalScope
 * on Dispatchers.Main, so it is not tied to the caller's lifecycle.
 */
package app.mail

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import analytics.Analytics
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.mail.injection.MailInjector
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mail.model.LocalAttachmentFile
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

private val LOG = LoggerFactory.getLogger("FileUtils")

/**
 * Builds the ACTION_VIEW intent for opening a file with an external app.
 * Adds FLAG_ACTIVITY_NO_HISTORY, FLAG_GRANT_READ_URI_PERMISSION and FLAG_GRANT_WRITE_URI_PERMISSION.
 * When [mimeType] is null, uses [Intent.setData]; otherwise uses [Intent.setDataAndType].
 */
private fun buildViewIntent(uri: Uri?, mimeType: String?): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    if (mimeType == null) {
        intent.data = uri
    } else {
        intent.setDataAndType(uri, mimeType)
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    // The grant flags let the receiving app read and write the content Uri without holding storage
    // permissions itself.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION.or(Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
    return intent
}

/**
 * Copies a downloaded file to the public Downloads folder.
 * On Android Q+ uses MediaStore; on older versions copies to the legacy public directory.
 * Optionally shows a system notification when the copy completes.
 */
suspend fun copyFileToExternalStorageDownloads(context: Context, injector: MailInjector, downloadedFile: File, shouldNotify: Boolean) {
    // Stays null when the MediaStore insert fails, and the notification intent then carries no
    // data.
    var uri: Uri?
    val filename = downloadedFile.name
    // Derived from the file extension, so it is null for an unknown extension and MIME_TYPE is
    // then stored as null.
    val mimeType = resolveMimeType(downloadedFile)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = context.contentResolver
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        contentValues.put(MediaStore.MediaColumns.SIZE, downloadedFile.length())
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        // Returns null on failure, and the copy block below is then skipped.
        val tmpUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        tmpUri?.let {
            resolver.openOutputStream(it).use { os ->
                val buffer = ByteArray(1024)
                BufferedInputStream(FileInputStream(downloadedFile.absoluteFile)).use { inputStream ->
                    var read: Int
                    // The `also` stores each read count before comparing it with -1, the
                    // end-of-stream marker. For example, a 2500-byte file is written in chunks of
                    // 1024, 1024 and 452 bytes.
                    while (inputStream.read(buffer, 0, buffer.size).also { read = it } != -1) {
                        // When openOutputStream gave no stream, the safe call skips every write,
                        // but the inserted row stays.
                        os?.write(buffer, 0, read)
                    }
                    os?.flush()
                    inputStream.close()
                }
            }
        }
        uri = tmpUri
    } else {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val destFile = downloadDir.resolve(filename)
        // Overwrite is true, so an existing download with the same name is replaced.
        downloadedFile.copyTo(destFile, true)
        val authority = context.getString(R.string.file_provider_authority)
        // The authority comes from resources and must match the declared provider, or no Uri can
        // be built.
        uri = ContentUriProvider.getUriForFile(context, authority, destFile)
    }

    if (shouldNotify) {
        try {
            val notificationManager = NotificationManagerCompat.from(context)
            // The try only covers launching the coroutine; exceptions thrown inside the coroutine
            // body are not caught by it.
            GlobalScope.launch(Dispatchers.Main) {
                val openIntent = buildViewIntent(uri, mimeType)
                val title = context.getString(R.string.settings_title)
                val openChooser = Intent.createChooser(openIntent, title)
                // FLAG_IMMUTABLE stops the receiver from changing the intent. FLAG_CANCEL_CURRENT
                // drops any matching earlier PendingIntent, so the newest chooser is the one used.
                val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                val pendingIntent = PendingIntent.getActivity(context, 0, openChooser, flags)
                val notificationId = NotificationHelper(context).nextNotificationId()
                // The account id is used as the notification channel id, and an empty string when
                // it is null.
                val channelId = injector.accountId ?: ""
                val notification = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_save)
                    .setContentTitle(filename)
                    .setContentText(context.getString(R.string.mail_attachment_download_complete))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build()
                notificationManager.notify(notificationId, notification)
            }
        } catch (ignore: Exception) { }
    }
}

/** Resolves the MIME type of [file] using [MimeTypeMap], or null if unknown. */
private fun resolveMimeType(file: File): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)

/**
 * Opens a locally-stored attachment with the system's default app for its MIME type.
 * Does nothing when [activity] is null or the attachment has no path.
 */
fun openAttachment(activity: Activity?, localAttachmentFile: LocalAttachmentFile): Job {
    // Returns the Job so callers can wait for or cancel the attempt.
    return GlobalScope.launch(Dispatchers.Main) {
        if (activity == null) return@launch
        // When the attachment has no path, nothing is opened and no error is shown.
        localAttachmentFile.path?.let { fullPath ->
            try {
                var configuredMimeType = localAttachmentFile.getMimeType()
                // A failure here, or in building the intent, falls to the outer catch, which
                // reports the stored MIME type.
                val uri = ContentUriProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), File(fullPath))

                var intent = buildViewIntent(uri, configuredMimeType)

                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Example: a stored "application/octet-stream" for report.pdf is retried with
                    // the extension-based "application/pdf". Any other stored type is retried
                    // without a type, so any viewer that accepts the Uri may answer.
                    if (configuredMimeType != null && configuredMimeType.equals("application/octet-stream", ignoreCase = true)) {
                        configuredMimeType = resolveMimeType(File(fullPath))
                        intent = buildViewIntent(uri, configuredMimeType)
                    } else {
                        intent = buildViewIntent(uri, null)
                    }

                    try {
                        activity.startActivity(intent)
                    } catch (e2: Exception) {
                        // The event records the MIME type of the retry, which may be null after
                        // the extension lookup.
                        Analytics.getInstance().sendEvent(Event.a().s(activity.getString(R.string.auth_event_type))
                            .i(activity.getString(R.string.other_event_attachment_open_fail)).n(true).e(e2)
                            .x(configuredMimeType).h())
                        DialogUtils.showErrorMessage(activity, activity.getString(R.string.error_attachment_open, fullPath))
                    }
                } catch (e: Exception) {
                    // Non-ActivityNotFound failures on the first start, such as a security error,
                    // are not retried and are reported straight away.
                    Analytics.getInstance().sendEvent(Event.a().s(activity.getString(R.string.auth_event_type))
                        .i(activity.getString(R.string.other_event_attachment_open_fail)).n(true).e(e).x(configuredMimeType).h())
                    DialogUtils.showErrorMessage(activity, activity.getString(R.string.error_attachment_open, fullPath))
                }
            } catch (e: Exception) {
                Analytics.getInstance().sendEvent(Event.a().s(activity.getString(R.string.auth_event_type))
                    .i(activity.getString(R.string.other_event_attachment_open_fail)).n(true).e(e)
                    .x(localAttachmentFile.getMimeType()).h())
                DialogUtils.showErrorMessage(activity, activity.getString(R.string.error_attachment_open, fullPath))
            }
        }
    }
}
