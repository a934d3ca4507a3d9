/*
 * Shows device alerts, turning any alert whose URI path has a "newmail" segment into a custom mail
 * notification and passing every other alert to the base AlertHandlerUi. The init block reads the
 * small icon and accent color once from manifest metadata. Channel creation, the per-mail
 * notification and the group summary all use those values. For a mail alert, showNotification
 * resolves the mail by id on the injector's IO scope and takes the title and text from it, falling
 * back to the alert's fields. It posts the group summary first and then the mail notification.
 * Both use the same channel id and group key, so the summary gathers the mail entries.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.mail.injection.MailInjector
import com.dalrera.android.services.alerting.ip.AlertData
import com.dalrera.android.services.alerting.ui.AlertHandlerUi
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The injector supplies the context handed to the base class, plus the IO coroutine scope, the
 * mail repository and the event reporter used by showNotification.
 */
class MailAlertHandler(private val mailInjector: MailInjector) : AlertHandlerUi(
    mailInjector.applicationContext
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(MailAlertHandler::class.java)
    }
    /**
     * Drawable id of the small icon; 0 means the metadata key was missing, and both builders then
     * fall back to a transparent color as the icon.
     */
    @DrawableRes
    private var defaultIcon: Int = 0
    /**
     * Holds a resolved color value, not a resource id; it stays 0 when the metadata has no color
     * entry and is used for the channel light and the notification accent.
     */
    @ColorInt
    private var defaultColor: Int = 0
    /**
     * Drawable id read from the same metadata bundle; it stays 0 when the key is absent.
     */
    @DrawableRes
    private var defaultLargeIcon: Int = 0

    init {
        try {
            // GET_META_DATA is required, or the metaData bundle of the manifest's application
            // element is not filled in.
            val metaData = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
            // Bundle.getInt returns 0 for a missing key, which is the "no icon" value checked
            // before every setSmallIcon.
            defaultIcon = metaData.getInt("com.dalrera.android.services.alerting.ui.notification.default_icon")
            // The metadata stores a color resource id, so it is resolved through a ColorStateList
            // and its default color is taken. An id of 0 skips the lookup, since 0 is never a
            // valid resource id.
            defaultColor = if (metaData.getInt("com.dalrera.android.services.alerting.ui.notification.default_color") != 0) {
                val colorStateList = AppCompatResources.getColorStateList(
                    context,
                    metaData.getInt("com.dalrera.android.services.alerting.ui.notification.default_color")
                )
                colorStateList.defaultColor
            } else {
                0
            }
            defaultLargeIcon = metaData.getInt("com.dalrera.android.services.alerting.ui.notification.default_large_icon")
        } catch (e: PackageManager.NameNotFoundException) {
            // Should not pass here
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun createNotificationChannel(channelId: String): NotificationChannel {
        // Only the mail channel id gets the custom setup; the id must match the one returned by
        // resolveNotificationChannelId and used by both builders.
        if (channelId == "mail_notifications") {
            // Case of mail notification
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.notifications_channel_mails_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            // On Android 8 and later the channel's sound is what plays, not the builder's
            // setSound; the system keeps a channel's sound and importance once it has been
            // created.
            notificationChannel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/raw/receiving_mail"),
                audioAttributes
            )
            // On a secure lock screen, private visibility shows only basic information and hides
            // the content.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            // This is 0 if the color metadata was absent.
            notificationChannel.lightColor = defaultColor
            return notificationChannel
        } else {
            return super.createNotificationChannel(channelId)
        }
    }

    override fun resolveNotificationChannelId(alertData: AlertData): String {
        // A null URI is parsed as an empty string, which has no path segments, so it goes to the
        // base channel. For example, the path /newmail/42 contains "newmail" and selects the mail
        // channel. This test must stay in step with the one in showNotification.
        return if (Uri.parse(alertData.uri ?: "").pathSegments.contains("newmail")) {
            // Case of mail notification
            "mail_notifications"
        } else {
            super.resolveNotificationChannelId(alertData)
        }
    }

    /**
     * The work runs in a coroutine launched on the IO scope, so this method returns before the
     * notification is posted.
     */
    @WorkerThread
    override fun showNotification(
        alertData: AlertData,
        icon: Bitmap?,
        image: Bitmap?,
        autoCancel: Boolean
    ) {
        val uri = Uri.parse(alertData.uri ?: "")
        if (uri.pathSegments.contains("newmail")) {
            // The last path segment is parsed as a Long mail id. If it is not numeric, mail stays
            // null and every text falls back to the alert fields; otherwise the repository call is
            // awaited before anything is built.
            mailInjector.ioScope.launch {
                // Case of mail notification
                val mail = uri.lastPathSegment?.toLongOrNull()?.let { mailId ->
                    mailInjector.mailRepository.actionOnMailNotifAsync(mailId, uri.getQueryParameter("_identity") ?: "").await()
                }

                // Build notification
                val shortTitle = alertData.notificationTitle?.ifEmpty { null } ?: notificationTitle
                // ifEmpty { null } turns empty strings into null, so the elvis fallbacks also
                // apply to blank values.
                val subtitle = alertData.notificationSubtitle?.ifEmpty { null }
                var content = alertData.message ?: ""
                // The title order is the sender's nameOrEmail, then the alert title, then the
                // handler's notificationTitle. A mail with no sender therefore shows the alert
                // title.
                val title = if (mail != null) {
                    mail.from?.firstOrNull()?.nameOrEmail?.ifEmpty { null } ?: shortTitle
                } else {
                    shortTitle
                }
                // Despite its name, this holds the mail subject, or the empty-subject string when
                // a mail is found. Without a mail it holds the alert subtitle, which may be null.
                val address = if (mail != null) {
                    mail.subject?.ifEmpty { null }  ?: context.getString(R.string.empty_subject)
                } else {
                    subtitle
                }
                // The content order is the mail's messageHeader, then the alert message, then an
                // empty string.
                content = if (mail != null) {
                    mail.messageHeader?.ifEmpty { null } ?: content
                } else {
                    content
                }
                // The channel id must match createNotificationChannel, or Android 8 and later
                // would post to a channel that does not exist.
                val notificationBuilder = NotificationCompat.Builder(context, "mail_notifications")

                // Requested visibility
                notificationBuilder.setVisibility(alertData.notificationVisibility)

                // Set small icon
                if (defaultIcon != 0) {
                    notificationBuilder.setSmallIcon(defaultIcon)
                } else {
                    notificationBuilder.setSmallIcon(android.R.color.transparent)
                }

                // Add notification content
                notificationBuilder.setTicker(content)
                notificationBuilder.setWhen(System.currentTimeMillis())
                // Auto-cancel is always on here; the autoCancel parameter only controls priority
                // below.
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setLargeIcon(icon)
                notificationBuilder.setContentTitle(title)
                // The collapsed text shows the subject (or subtitle) when present, and the message
                // otherwise.
                notificationBuilder.setContentText(address ?: content)

                // Maybe set priority
                if (autoCancel) {
                    // Priority only matters before Android 8; later versions use the channel's
                    // high importance.
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                }

                // Set style puting or not image
                if (image != null) {
                    // With an image, the expanded view shows the picture and uses content as its
                    // summary line.
                    notificationBuilder.setStyle(NotificationCompat.BigPictureStyle(notificationBuilder)
                        .bigPicture(image)
                        .setBigContentTitle(title)
                        .setSummaryText(content))
                } else {
                    notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .let {
                            // For example, subject "Hello" and content "See you" give the text
                            // "Hello\nSee you"; with a null address, only the content is shown.
                            val s = if (address == null) {
                                content
                            } else {
                                "$address\n$content"
                            }
                            it.bigText(s)
                        })
                }

                // Set button 3
                addAction(notificationBuilder, alertData, alertData.button3Label, alertData.button3Icon, alertData.button3Action)

                // Set button 2
                addAction(notificationBuilder, alertData, alertData.button2Label, alertData.button2Icon, alertData.button2Action)

                // Set button 1
                addAction(notificationBuilder, alertData, alertData.button1Label, alertData.button1Icon, alertData.button1Action)

                // Vibrate by default
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)

                // Push the notification sound
                notificationBuilder.setSound(
                    Uri.parse(
                        "android.resource://${context.packageName}/raw/receiving_mail"
                    ),
                    AudioManager.STREAM_NOTIFICATION
                )

                // Set notification color
                notificationBuilder.setColor(defaultColor)

                // Set notification categorie
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_EMAIL)

                // Set action on notification delete
                val requestDeleteCode = resolveRequestIntentHashCode(alertData, AlertData.actionId(1), "/_delete")
                // The delete intent is attached only when the base class returns a non-null
                // PendingIntent built for the local "/_delete" action URI.
                buildServiceCallbackIntent(requestDeleteCode, alertData, alertData.buildLocalActionUri("/_delete"))?.let { intent ->
                    notificationBuilder.setDeleteIntent(intent)
                }

                // Set action on notification tap
                val alertUri = alertData.uri
                // The tap intent targets the alert URI itself; a null URI skips building it and
                // leads to the error report below.
                val intent = if (alertUri != null) {
                    val requestIntentCode = resolveRequestIntentHashCode(alertData, AlertData.actionId(1), alertUri)
                    buildServiceCallbackIntent(requestIntentCode, alertData, alertUri)
                } else {
                    null
                }
                // If no tap intent was built, the notification is still posted, but with no
                // content intent, and an error event carrying the campaign stat and URI is logged.
                if (intent != null) {
                    notificationBuilder.setContentIntent(intent)
                } else {
                    // Report error
                    mailInjector.eventReporter.logEvent(
                        Event.a()
                            .t()
                            .i(context.getString(R.string.stat_key_push_error))
                            .x(context.getString(R.string.stat_key_push_error_value_intent, alertData.campaignStat, alertData.uri))
                            .h()
                    )
                }

                // Set notification count
                notificationBuilder.setNumber(1)

                // Set notification group
                notificationBuilder.setGroup("com.dalrera.android.lordatia.email")
                // With GROUP_ALERT_SUMMARY, the children of the group stay silent and only the
                // summary sounds, which is why the summary is posted before notify.
                notificationBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

                // Post the group summary
                postGroupSummary(alertData.notificationVisibility, icon, autoCancel, NotificationCompat.DEFAULT_VIBRATE)

                // Send notification
                notify(alertData, notificationBuilder)
            }
        } else {
            // Case of Common notification
            super.showNotification(alertData, icon, image, autoCancel)
        }
    }

    /**
     * Posts the summary notification of the mail notification group.
     */
    @SuppressLint("WrongConstant")
    private fun postGroupSummary(
        visibility: Int,
        icon: Bitmap?,
        autoCancel: Boolean,
        defaults: Int
    ) {
        // The summary uses the same channel as the mail entries so that it shares their sound and
        // importance.
        val notificationBuilder = NotificationCompat.Builder(context, "mail_notifications")

        // Requested visibility
        notificationBuilder.setVisibility(visibility)

        // Set small icon
        if (defaultIcon != 0) {
            notificationBuilder.setSmallIcon(defaultIcon)
        } else {
            notificationBuilder.setSmallIcon(android.R.color.transparent)
        }

        // Add notification content

        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setLargeIcon(icon)

        // Maybe set priority
        if (autoCancel) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        // app invoked by launch intent on tap
        val notificationIntent = Intent()
        // The intent names only this package, with no action or component, for the summary's tap.
        notificationIntent.`package` = context.packageName

        // A fixed request code of -1 and FLAG_IMMUTABLE mean every summary posting reuses one
        // PendingIntent.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                -1,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        )

        // Set audio & vibration defaults
        notificationBuilder.setDefaults(defaults)

        // Set notification color
        notificationBuilder.setColor(defaultColor)

        // Set notification group
        notificationBuilder.setGroup("com.dalrera.android.lordatia.email")
        notificationBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
        // Marking this as the group summary lets the system collapse all mail notifications with
        // the same group key beneath it.
        notificationBuilder.setGroupSummary(true)

        // Push the notification sound
        notificationBuilder.setSound(Uri.parse("android.resource://${context.packageName}/raw/receiving_mail"), AudioManager.STREAM_NOTIFICATION)

        // A fixed notification id makes each new post replace the previous summary rather than add
        // another one; it is posted directly, not through the base class's notify.
        NotificationManagerCompat.from(context).notify(
            845614815,
            notificationBuilder.build()
        )
    }
}
