package com.welvelia.android.lordatia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.services.AppServices
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import localserver.LocalMailServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * The start command (see README): starts the program as a device would, under Robolectric, against
 * the local mail server. Android creates LordaTiaApplication, LordaTiaMain is launched and routes;
 * a new user logs in with the server's account and reaches the mailbox; each screen that shows
 * is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        private lateinit var server: LocalMailServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalMailServer.start()
            server.addAccount("demo@mail.example", "demo")
            server.addMail("demo@mail.example", "SF_INBOX", "server@mail.example", "Welcome", "<p>First mail.</p>")
            System.setProperty("lordatia.mail.endpoint", server.baseUrl)
            System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        /**
         * Does what Android does at process start and Robolectric doesn't: starts the manifest's
         * FirebaseInitProvider. Crashlytics then hands uncaught exceptions on to the default handler
         * and, with none, calls System.exit, which would end the test JVM: one that prints comes first.
         */
        fun startFirebase() {
            if (Thread.getDefaultUncaughtExceptionHandler() == null)
                Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
            freeComposeDispatcher()
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.welvelia.android.lordatia.firebaseinitprovider")
        }

        private var composeDispatcherFreedFor: Any? = null

        /**
         * Compose's main dispatcher is one per JVM and outlives Robolectric's reset between tests. A test
         * that ends with the dispatcher's callback posted leaves it marked as scheduled, the callback
         * dropped, and no Compose content would update again. Once a test, that callback is run and the
         * frames awaited by the earlier test's windows, which are gone, are dropped.
         */
        private fun freeComposeDispatcher() {
            if (composeDispatcherFreedFor === RuntimeEnvironment.getApplication()) return
            composeDispatcherFreedFor = RuntimeEnvironment.getApplication()
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field("dispatchCallback").get(dispatcher) as Runnable).run()
            synchronized(field("lock").get(dispatcher)) {
                (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
                field("scheduledFrameDispatch").setBoolean(dispatcher, false)
            }
        }

        /**
         * Forgets the account an earlier test signed in: the database instance outlives Robolectric's
         * reset between tests, the AccountManager does not, and an active account missing there
         * leaves a NoAccount state that holds up the next login.
         */
        fun newUser() = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            com.welvelia.android.lordatia.database.MailDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .activeAccountDao().clearActiveAccount()
        }

        /** Starts Firebase and the androidx.startup initializers, then launches the launcher activity. */
        fun launch(): Activity {
            startFirebase()
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
            return Robolectric.buildActivity(LordaTiaMain::class.java).setup().get()
        }

        /** Follows the activities the program starts, one after the other, saving each screen. */
        fun run(first: Activity, screens: File?, steps: Int = 2): Activity {
            var activity = first
            screens?.let { save(activity, File(it, "1-${activity.javaClass.simpleName}.png")) }
            for (step in 2..steps) {
                val next = waitForNextActivity(activity) ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
                screens?.let { save(activity, File(it, "$step-${activity.javaClass.simpleName}.png")) }
            }
            return activity
        }

        /** Lets the main looper and the background work run until the activity starts another one. */
        fun waitForNextActivity(activity: Activity, millis: Long = 5000): Intent? {
            val end = System.currentTimeMillis() + millis
            while (true) {
                shadowOf(activity).nextStartedActivity?.let { return it }
                if (System.currentTimeMillis() > end) return null
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }

        /**
         * A returning user: the account and its password in the type's AccountManager, signed in at
         * the local server through the app's token service, past the first launch.
         */
        fun returningUser(login: String, password: String) {
            startFirebase()
            val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
            val type = app.getString(R.string.dalrera_account_sfr_type_sfr)
            val account = AppServices.instance.getAccountDependencies(type)
            account.accountManager.addAccount(login, password)
            runBlocking { app.core.authRepository.setAccount(type, login, account.tokenManager.loginWithPassword(login, password).token) }
            AppPreferences.getInstance(app).putBoolean("appLife", "isFirstLaunch", false)
        }

        /** Types the login and password on the login screen and presses connect. */
        fun signIn(activity: Activity, login: String, password: String): Activity {
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<EditText>(R.id.login_edit_text)!!.setText(login)
            activity.findViewById<EditText>(R.id.password_edit_text)!!.setText(password)
            activity.findViewById<View>(R.id.mail_account_login_view_connect)!!.performClick()
            return activity
        }

        fun save(activity: Activity, file: File) {
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun start() {
        val screens = File("target/screens")
        val login = run(launch(), screens)
        // the new user logs in with the server's account and reaches the mailbox (its list: the
        // refresh date row, then the mails)
        val next = waitForNextActivity(signIn(login, "demo@mail.example", "demo"), 20000) ?: return
        val mailbox = Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).setup().get()
        val end = System.currentTimeMillis() + 15000
        while ((mailbox.findViewById<ViewGroup>(R.id.mailbox_list_rv)?.childCount ?: 0) < 2 && System.currentTimeMillis() < end)
            waitForNextActivity(mailbox, 200)
        save(mailbox, File(screens, "3-LordaTiaAppActivity.png"))
    }
}
