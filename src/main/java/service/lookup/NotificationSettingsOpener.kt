/*
 * Starts the notification settings screen for this package. FLAG_ACTIVITY_NEW_TASK lets a context
 * that is not an activity start it.
 */
package service.lookup

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system's notification settings of this app. */
object NotificationSettingsOpener {
    fun open(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
