// Stand-in for the maker's alerting SDK alert payload (not served): the fields the mail
// notification handler reads, and the two helpers it calls.
package com.dalrera.android.services.alerting.ip

import androidx.core.app.NotificationCompat

class AlertData(
    val id: String? = null,
    val uri: String? = null,
    val notificationTitle: String? = null,
    val notificationSubtitle: String? = null,
    val message: String? = null,
    val notificationVisibility: Int = NotificationCompat.VISIBILITY_PRIVATE,
    val campaignStat: String? = null,
    val button1Label: String? = null,
    val button1Icon: Int = 0,
    val button1Action: String? = null,
    val button2Label: String? = null,
    val button2Icon: Int = 0,
    val button2Action: String? = null,
    val button3Label: String? = null,
    val button3Icon: Int = 0,
    val button3Action: String? = null,
) {
    /**
     * The alert's own uri followed by the local action path, e.g. ".../newmail/12/_delete".
     */
    fun buildLocalActionUri(path: String): String = (uri ?: "") + path

    companion object {
        /** The action id of the n-th button, 1 being the tap on the notification itself. */
        @JvmStatic
        fun actionId(index: Int): String = "action$index"
    }
}
