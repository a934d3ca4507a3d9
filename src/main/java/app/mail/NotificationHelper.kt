/*
 * Creates the mail attachment notification channel and hands out notification ids that persist
 * across app runs through AppPreferences.
 */
package app.mail

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import preferences.AppPreferences
import com.welvelia.android.lordatia.R
import java.util.concurrent.atomic.AtomicInteger

class NotificationHelper(private val context : Context) {

    /**
     * Read once at construction; 12121 applies only when nothing is saved under appLife/notifInit.
     */
    private val initialNotificationId: Int =
        AppPreferences.getInstance(context).getInt("appLife", "notifInit", 12121)

    private val notificationIdCounter:AtomicInteger = AtomicInteger(initialNotificationId)
    private val channelId ="channelId"

    fun createNotificationChannel2(): String {
        var result = ""
        // The channel id is returned only on API 26 and above; older versions get an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.mail_attachment_notification_channel_name)
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            // Register the channel with the system
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            result = channel.id
        }

        return result
    }

    /**
     * Increments before returning and saves the new value. With nothing saved, the first id is
     * 12122, and a later instance continues past the last id handed out.
     */
    fun nextNotificationId(): Int {
        return notificationIdCounter.incrementAndGet().also {
            AppPreferences.getInstance(context).putInt("appLife", "notifInit", it)
        }
    }
}
