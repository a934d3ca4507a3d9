/*
 * Tests sign-in from LoginActivity against a local mail server that is started once per class with
 * one account. The server's address is handed to the program through system properties. Each test
 * begins as a new user. connect builds a fresh login screen unless one is passed in, then signs in
 * through StartProgram. The cases cover a full start that reaches the mailbox, empty fields
 * rejected in the form, and a wrong password refused by the server.
 */
package com.welvelia.android.lordatia.login

import android.app.Activity
import android.os.Looper
import com.google.android.material.textfield.TextInputLayout
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import localserver.LocalMailServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        private lateinit var server: LocalMailServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalMailServer.start()
            server.addAccount("demo@mail.example", "demo")
            System.setProperty("lordatia.mail.endpoint", server.baseUrl)
            System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun newUser() = StartProgram.newUser()

    private fun loginScreen(): Activity {
        StartProgram.startFirebase()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun connect(login: String, password: String, activity: Activity = loginScreen()) =
        StartProgram.signIn(activity, login, password)

    @Test
    fun newUserLogsInFromTheStartAndReachesTheMailbox() {
        // The activity returned for the launch must be LoginActivity, and that same instance is
        // used for the sign-in instead of a fresh one.
        val login = StartProgram.run(StartProgram.launch(), null)
        assertEquals(LoginActivity::class.java, login.javaClass)
        val activity = connect("demo@mail.example", "demo", login)
        val next = StartProgram.waitForNextActivity(activity, 20000)
        assertEquals(LordaTiaAppActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun emptyFieldsAreCaughtBeforeAnyRequest() {
        // A password of a single space still counts as missing, as the second assertion shows.
        val activity = connect("", " ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.dalrera_account_error_login_missing), "${activity.findViewById<TextInputLayout>(R.id.login_view_user)!!.error}")
        assertEquals(activity.getString(R.string.dalrera_account_error_password_missing), "${activity.findViewById<TextInputLayout>(R.id.password_view_user)!!.error}")
        // no request was sent: the connect button is not swapped for the progress bar
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.mail_account_login_view_connect)!!.visibility)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val activity = connect("demo@mail.example", "wrong")
        // Polls for up to 30 seconds: it advances the main looper by 100 ms and sleeps 20 ms until
        // the password field shows an error.
        val end = System.currentTimeMillis() + 30000
        val layout = activity.findViewById<TextInputLayout>(R.id.password_view_user)!!
        while (layout.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
        assertEquals(activity.getString(R.string.dalrera_account_error_bad_password), "${layout.error}")
        // No activity was started, so the refused login leaves the user on the login screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
