// Stand-in for the maker's alerting UI SDK notification handler (not served): posts an alert as a
// plain notification on the app's channels; only the members the app's handler overrides or calls.
package com.dalrera.android.services.alerting.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dalrera.android.services.alerting.ip.AlertData

open class AlertHandlerUi(val context: Context) {

    /** The app's label, the title of an alert that brings none. */
    protected val notificationTitle: String
        get() = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * An alert the push service delivered: the channel the handler picks for it is created, then
     * the notification is shown, off the main thread.
     */
    fun onAlertReceived(alertData: AlertData) {
        val channelId = resolveNotificationChannelId(alertData)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(createNotificationChannel(channelId))
        Thread { showNotification(alertData, null, null, true) }.start()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    open fun createNotificationChannel(channelId: String): NotificationChannel =
        NotificationChannel(channelId, notificationTitle, NotificationManager.IMPORTANCE_DEFAULT)

    open fun resolveNotificationChannelId(alertData: AlertData): String = DEFAULT_CHANNEL_ID

    open fun showNotification(alertData: AlertData, icon: Bitmap?, image: Bitmap?, autoCancel: Boolean) {
        val channelId = resolveNotificationChannelId(alertData)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.color.transparent)
            .setContentTitle(alertData.notificationTitle ?: notificationTitle)
            .setContentText(alertData.message)
            .setLargeIcon(icon)
            .setAutoCancel(autoCancel)
            .setVisibility(alertData.notificationVisibility)
        alertData.uri?.let { uri ->
            buildServiceCallbackIntent(resolveRequestIntentHashCode(alertData, AlertData.actionId(1), uri), alertData, uri)
                ?.let { builder.setContentIntent(it) }
        }
        notify(alertData, builder)
    }

    /** Adds a button when the alert gives both its label and its action uri. */
    fun addAction(builder: NotificationCompat.Builder, alertData: AlertData, label: String?, icon: Int, action: String?) {
        if (label.isNullOrEmpty() || action.isNullOrEmpty()) return
        val intent = buildServiceCallbackIntent(resolveRequestIntentHashCode(alertData, label, action), alertData, action)
        builder.addAction(icon, label, intent)
    }

    fun resolveRequestIntentHashCode(alertData: AlertData, actionId: String, uri: String): Int =
        "${alertData.id}|$actionId|$uri".hashCode()

    /** Opens the uri in the app itself. */
    fun buildServiceCallbackIntent(requestCode: Int, alertData: AlertData, uri: String): PendingIntent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @SuppressLint("MissingPermission")
    fun notify(alertData: AlertData, builder: NotificationCompat.Builder) {
        val manager = NotificationManagerCompat.from(context)
        if (manager.areNotificationsEnabled()) {
            manager.notify((alertData.id ?: alertData.uri).hashCode(), builder.build())
        }
    }

    companion object {
        private const val DEFAULT_CHANNEL_ID = "alerts"

        /** Called when the app comes to the foreground; the SDK's alert service is not here. */
        @JvmStatic
        fun b(activity: Activity) = Unit
    }
}
