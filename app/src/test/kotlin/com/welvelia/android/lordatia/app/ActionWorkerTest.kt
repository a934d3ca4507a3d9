package com.welvelia.android.lordatia.app

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import mail.model.Action
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * An action taken in the list while the server is unreachable is handed to ActionWorker, which
 * sends it once the network is back. Its own class: WorkManager is set up once per process.
 */
@RunWith(RobolectricTestRunner::class)
class ActionWorkerTest {

    @Test
    fun anActionTakenInTheListWhileTheServerIsDownReachesItOnceItIsBack() {
        val login = "demo@mail.example"
        val server = LocalMailServer.start()
        server.addAccount(login, "demo")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        val screen = MailboxTest.mainScreen(login) // a returning user; the startup provider's WorkManager and process lifecycle
        val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
        // WorkManager's delays run on the main looper, its times on this clock, moved on below
        var later = 0L
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName())
            .setClock { System.currentTimeMillis() + later }.build()))
        val waitFor = { what: String, check: () -> Boolean ->
            val end = System.currentTimeMillis() + 150000
            while (!check()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
                Thread.sleep(50)
            }
        }

        val id = server.addMail(login, "SF_INBOX", "a@mail.example", "Unread", "body")
        val pk = runBlocking {
            app.core.mailRepository.refreshFolderMails("SF_INBOX").await()
            MailDatabase.getInstance(app).mailDao().findMailSummaryByIdAndFolder(id, "SF_INBOX")!!.mailPkId
        }
        screen.setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the device's network stays up (validated, as the worker's constraint wants it: set before the worker
        // watches it, as the platform's default-network callbacks hear no change of capabilities here); the server goes down
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        server.stop()
        // marked read in the list, while the server is unreachable; the user leaves the app
        screen.get().actionViewModel.performActions(listOf(Action.markRead(pk, false)))
        screen.pause().stop()
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("MailSyncActionsWork").get().map { it.state } }
        waitFor("worker scheduled") { work() == listOf(WorkInfo.State.ENQUEUED) }
        assertEquals(1, runBlocking { MailDatabase.getInstance(app).mailActionDao().getActions().size })
        // the server is back and five minutes go by
        server.restart()
        later = 300_000
        waitFor("sent by the worker") { server.state(login, "Unread")?.second == false && work() == listOf(WorkInfo.State.SUCCEEDED) }
        server.stop()
    }
}
