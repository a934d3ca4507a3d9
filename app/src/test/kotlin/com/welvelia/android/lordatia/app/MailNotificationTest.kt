/*
 * Drives the mail-alert path against a local mail server. A returning user is set up, a mail is
 * added on the server, and an alert whose link names that mail is handed straight to the
 * application's alert handler. The test then checks the high-importance mail channel, the posted
 * notification's title and text, and that tapping it opens the launcher, which forwards to the
 * main screen with the mail's local key.
 */
package com.welvelia.android.lordatia.app

import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.dalrera.android.services.alerting.ip.AlertData
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A new mail's alert raises a notification on the mail channel that opens the mail. The
 * application hands its MailAlertHandler to the alerting SDK only where Play Services is usable,
 * which Robolectric's device is not: the alert goes to the handler the application holds.
 */
@RunWith(RobolectricTestRunner::class)
class MailNotificationTest {

    @Test
    fun aNewMailsAlertRaisesANotificationThatOpensTheMail() {
        val login = "alert@mail.example"
        val server = LocalMailServer.start().apply { addAccount(login, "demo") }
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        StartProgram.returningUser(login, "demo")
        val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
        val id = server.addMail(login, "SF_INBOX", "Alice <alice@mail.example>", "Rendez-vous", "<p>Demain 10 h</p>")
        val uri = "${app.getString(R.string.mail_scheme)}://${app.getString(R.string.mail_host)}/newmail/$id?_identity=$login"
        app.core.mailAlertHandler.onAlertReceived(AlertData(id = "alert-$id", uri = uri, message = "Nouveau message"))

        val notifications = app.getSystemService(NotificationManager::class.java)!!
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("mail_notifications")?.importance)
        val manager = shadowOf(notifications)
        // Only a grouped notification that is not the group summary counts, so a summary posted
        // alongside it is never taken for the mail's.
        val shown = { manager.allNotifications.firstOrNull { it.group != null && (it.flags and android.app.Notification.FLAG_GROUP_SUMMARY) == 0 } }
        assertTrue(waitFor { shown() != null })
        val notification = shown()!!
        assertEquals("mail_notifications", notification.channelId)
        assertEquals("Rendez-vous", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertTrue(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString().contains("Alice"))

        // the tap opens the launcher on the alert's link, which routes to the main screen on that mail
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LordaTiaMain::class.java.name, app.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)
        // The launcher gets up to 15 s to start its next activity; the !! fails the test if it
        // starts none.
        val next = StartProgram.waitForNextActivity(Robolectric.buildActivity(LordaTiaMain::class.java, tap).setup().get(), 15000)!!
        assertEquals(LordaTiaAppActivity::class.java.name, next.component?.className)
        // The server's mail id maps to the local row's mailPkId, which the main screen must get as
        // "bkl_mi"; a missing extra reads as -1 and fails the check.
        val pk = runBlocking { MailDatabase.getInstance(app).mailDao().findMailSummaryByIdAndFolder(id, "SF_INBOX")!!.mailPkId }
        assertEquals(pk, next.getLongExtra("bkl_mi", -1))
        // Work still posted to the main looper runs before the server stops.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }
}
