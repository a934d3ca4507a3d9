package com.welvelia.android.lordatia.app

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.networkhealth.ActionViewModel
import app.services.AppServices
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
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
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * An action sync the network cuts short is handed to ActionWorker (K2), which sends the queued
 * actions once the network is back. Its own class: WorkManager is set up once per process.
 */
@RunWith(RobolectricTestRunner::class)
class ActionWorkerTest {

    @Test
    fun anActionSyncCutByTheNetworkIsLeftToTheActionWorker() {
        val login = "demo@mail.example"
        val server = LocalMailServer.start()
        server.addAccount(login, "demo")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        StartProgram.startFirebase()
        val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
        // WorkManager's delays run on the main looper, its times on this clock, moved on below
        var later = 0L
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName())
            .setClock { System.currentTimeMillis() + later }.build())
        val type = app.getString(R.string.dalrera_account_sfr_type_sfr)
        AppServices.instance.getAccountDependencies(type).accountManager.addAccount(login, "demo")
        val token = (URL(server.baseUrl + "cas/token").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write("login=$login&password=demo".toByteArray()) }
            inputStream.reader().readText().substringAfter("\"token\":\"").substringBefore("\"")
        }
        runBlocking { app.core.userService.setAccount(type, login, token) }
        val waitFor = { what: String, check: () -> Boolean ->
            val end = System.currentTimeMillis() + 20000
            while (!check()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
                Thread.sleep(50)
            }
        }

        val id = server.addMail(login, "SF_INBOX", "a@mail.example", "Unread", "body")
        val pk = runBlocking {
            app.core.contactStore.refreshFolderMails("SF_INBOX").await()
            MailDatabase.getInstance(app).mailDao().findMailSummaryByIdAndFolder(id, "SF_INBOX")!!.mailPkId
        }
        server.stop()
        ViewModelProvider(ViewModelStore(), app.factory)[ActionViewModel::class.java].performActions(listOf(Action.markRead(pk, false)))
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("MailSyncActionsWork").get().map { it.state } }
        waitFor("worker scheduled") { work() == listOf(WorkInfo.State.ENQUEUED) }
        assertEquals(1, runBlocking { MailDatabase.getInstance(app).mailActionDao().getActions().size })
        // the network is back (validated, as the worker's constraint wants it) and five minutes go by
        server.restart()
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        later = 300_000
        waitFor("sent by the worker") { server.state(login, "Unread")?.second == false && work() == listOf(WorkInfo.State.SUCCEEDED) }
        server.stop()
    }
}
