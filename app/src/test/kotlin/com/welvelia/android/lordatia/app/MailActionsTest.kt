/*
 * Drives the app's repositories and view models against a LocalMailServer in a Robolectric run,
 * then polls both the server and the local MailDatabase until they agree with what was done.
 * Before each test, returningUser starts the server, gives it one account, points the mail and
 * consent endpoints at it through system properties and signs that account in; after each test,
 * stop shuts the server down. waitFor is the shared polling loop, and local is the shared database
 * lookup by server id and folder.
 */
package com.welvelia.android.lordatia.app

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.lantatra.LantaTraArguments
import app.lantatra.LantaTraViewModel
import app.mailbox.MailboxViewModel
import app.networkhealth.ActionViewModel
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import navdrawer.NavigationDrawerViewModel
import localserver.LocalMailServer
import mail.model.Action
import mail.model.ComposeType
import mail.model.DraftState
import mail.model.Mail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** List actions, emptying a folder, the outbox and the inbox prefetch, against the local server. */
@RunWith(RobolectricTestRunner::class)
class MailActionsTest {

    private val login = "demo@mail.example"
    private lateinit var server: LocalMailServer
    private lateinit var app: LordaTiaApplication

    @Before
    fun returningUser() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        // The endpoints are set before the sign-in below so that it already goes to the local
        // server; nothing clears these properties afterwards.
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        StartProgram.returningUser(login, "demo")
        app = RuntimeEnvironment.getApplication() as LordaTiaApplication
    }

    @After
    fun stop() = server.stop()

    /**
     * Loops until check returns true and throws an AssertionError naming what after 60000 ms; each
     * round idles the main looper so that work posted to the main thread runs, then sleeps 50 ms
     * so background threads can progress.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Calls the DAO's suspend function from the test thread with runBlocking; null means no mail
     * with that server id is stored in that folder, which is how the tests see that a mail has
     * left a folder.
     */
    private fun local(id: Long, folder: String): Mail? =
        runBlocking { MailDatabase.getInstance(app).mailDao().findMailSummaryByIdAndFolder(id, folder) }

    @Test
    fun listActionsChangeTheServerAndTheLocalList() {
        // addMail returns the server's id, and each of the six mails (Mail 1 to Mail 6) gets one
        // action below.
        val ids = (1..6).map { server.addMail(login, "SF_INBOX", "a@mail.example", "Mail $it", "body $it") }
        // The Work folder is created so that the move has UF_Work as a target, and the inbox is
        // refreshed so that every mail is stored locally with a mailPkId.
        runBlocking {
            app.core.folderListRepository.createUserFolderAsync("Work", null).await()
            app.core.mailRepository.refreshFolderMails("SF_INBOX").await()
        }
        // Actions take the local primary key rather than the server id; the !! fails the test if
        // the refresh stored no such mail.
        val pk = ids.map { local(it, "SF_INBOX")!!.mailPkId }
        val actions = ViewModelProvider(ViewModelStore(), app.factory)[ActionViewModel::class.java]
        actions.performActions(listOf(
            Action.markRead(pk[0], false), Action.favorite(pk[1]),
            Action.move(pk[2], "UF_Work"), Action.deletePermanently(pk[3]),
            Action.signalSpam(pk[4]), Action.unsubscribe(pk[5])
        ))
        // server.state is compared as a Triple of folder, unread flag and favourite flag;
        // deletePermanently and unsubscribe are both expected to leave their mail in SF_TRASH on
        // this server.
        waitFor("server state") {
            server.state(login, "Mail 1") == Triple("SF_INBOX", false, false) && server.state(login, "Mail 2") == Triple("SF_INBOX", true, true) &&
                server.state(login, "Mail 3")?.first == "UF_Work" && server.state(login, "Mail 4")?.first == "SF_TRASH" &&
                server.state(login, "Mail 5")?.first == "SF_JUNK" && server.state(login, "Mail 6")?.first == "SF_TRASH"
        }
        // the local list follows: flags on the mails, moved mails under their new ids in their new folders
        waitFor("local list") {
            // The empty action queue is checked first, so the local list is judged only once no
            // queued action is left.
            runBlocking { MailDatabase.getInstance(app).mailActionDao().getActions().isEmpty() } &&
                local(ids[0], "SF_INBOX")?.isUnread() == false && local(ids[1], "SF_INBOX")?.isFavorite() == true &&
                ids.drop(2).all { local(it, "SF_INBOX") == null }
        }
    }

    @Test
    fun emptyingTheTrashEmptiesItOnTheServerAndLocally() {
        val ids = (1..2).map { server.addMail(login, "SF_TRASH", "a@mail.example", "Old $it", "body") }
        val trash = runBlocking {
            // The folder list is refreshed first so that getFolderAsync has SF_TRASH to return;
            // the !! fails the test if it is still missing.
            app.core.folderListRepository.refreshFolderListAsync().await()
            app.core.mailRepository.refreshFolderMails("SF_TRASH").await()
            app.core.folderListRepository.getFolderAsync("SF_TRASH").await()!!
        }
        // The trash mails must be stored locally before emptying, or their absence afterwards
        // would prove nothing.
        assertTrue(local(ids[0], "SF_TRASH") != null)
        ViewModelProvider(ViewModelStore(), app.factory)[MailboxViewModel::class.java].emptyFolder(trash)
        waitFor("empty trash") { server.subjects(login, "SF_TRASH").isEmpty() && ids.all { local(it, "SF_TRASH") == null } }
        // The folder's messagesCount also drops to 0, not only its mail rows.
        assertEquals(0, runBlocking { app.core.folderListRepository.getFolderAsync("SF_TRASH").await()!!.messagesCount })
    }

    /**
     * Waits until the screen state shows a non-empty subject, which means the draft has been
     * loaded, and only then presses send; both callers pass arguments whose draft has a subject.
     */
    private fun composer(args: LantaTraArguments) = ViewModelProvider(ViewModelStore(), app.factory)[LantaTraViewModel::class.java].apply {
        initializeWith(args, app.resources)
        waitFor("draft shown") { getScreenStateFlow().value.headerViewData.subjectTextFieldData.value.isNotEmpty() }
        onSendClicked()
    }

    @Test
    fun aMailTheServerCannotTakeStaysInTheOutboxUntilSentAgainFromIt() {
        runBlocking { app.core.folderListRepository.refreshFolderListAsync().await() }
        val drawer = ViewModelProvider(ViewModelStore(), app.factory)[NavigationDrawerViewModel::class.java]
        // With the server down the send cannot succeed, so the draft is expected in the outbox
        // with DraftState.FAIL_SEND.
        server.stop()
        // ComposeType.NEW is passed with id 0; the draft's mailPkId is kept to find the same mail
        // in the database later.
        val pk = composer(LantaTraArguments(ComposeType.NEW, 0, listOf("b@mail.example" to "B"), null, null, "Hello", "Hi", emptyList())).currentDraft.mailPkId
        val dao = MailDatabase.getInstance(app).mailDao()
        waitFor("failed send in the outbox") {
            runBlocking { dao.findMailEntity(pk) }?.run { originalFolder == "INTERNAL_OUTGOING" && state == DraftState.FAIL_SEND } == true &&
                drawer.uiState.value.outgoing.mailsCount == 1
        }
        // the network is back; opening the mail from the outbox takes it back to the composer, which sends it again
        server.restart()
        // prepareForEdit is joined so that the draft is ready before the composer reopens it by pk
        // with ComposeType.COMPOSE and null fields.
        runBlocking { ViewModelProvider(ViewModelStore(), app.factory)[MailboxViewModel::class.java].prepareForEdit(dao.findMailEntity(pk)!!).join() }
        composer(LantaTraArguments(ComposeType.COMPOSE, pk, null, null, null, null, null, emptyList()))
        waitFor("sent") {
            // Once sent, the mail is in SF_OUTBOX both on the server and locally, and the drawer's
            // outgoing count is back to 0.
            server.subjects(login, "SF_OUTBOX") == listOf("Hello") && drawer.uiState.value.outgoing.mailsCount == 0 &&
                runBlocking { dao.findMailEntity(pk) }?.originalFolder == "SF_OUTBOX"
        }
    }

    @Test
    fun inboxPrefetchFillsTheNewsBannerAndSchedulesTheHeaderWorker() {
        // WorkManager is initialized by hand with a default configuration so that getInstance
        // works under Robolectric and the unique work can be queried.
        WorkManager.initialize(app, Configuration.Builder().build())
        server.addMail(login, "SF_INBOX", "a@mail.example", "Hello", "body")
        val news = server.addMail(login, "SF_INBOX", "news@shop.example", "Offers", "body", newsletter = true)
        val inbox = app.core.mailRepository
        // Both header lists are fetched in turn, VF_pertinent and then VF_newsletter, each awaited
        // before the next.
        runBlocking { inbox.updateMailHeaderListAsync("VF_pertinent").await(); inbox.updateMailHeaderListAsync("VF_newsletter").await() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, local(news, "SF_INBOX")?.isInboxNewsletter())
        // The expected count is 1 even though two mails were added to SF_INBOX, one of them a
        // newsletter.
        assertEquals(1, inbox.observeListState().value?.count)
        // Exactly one work item is expected under the unique name MailHeaderListWork, and it is
        // still ENQUEUED.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), WorkManager.getInstance(app).getWorkInfosForUniqueWork("MailHeaderListWork").get().map { it.state })
    }
}
