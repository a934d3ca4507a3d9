/*
 * Drives LoginActivity under Robolectric against a local mail server that the whole class shares.
 * Before any test runs, startServer registers one account and one tutorial image, then points the
 * program's mail and consent endpoints at the server through system properties. Each test starts
 * from StartProgram.newUser, builds the activity through open and moves between screens with
 * click, reading the current destination from the NavHostFragment. Results from the server arrive
 * off the main thread, so waitUntil alternates idling the main looper with short real sleeps until
 * the expected view state appears.
 */
package com.welvelia.android.lordatia.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import localserver.LocalMailServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO

/** Forgotten password, help, the rights-disabled screen and the first-login tutorial, from LoginActivity. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    companion object {
        private lateinit var server: LocalMailServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalMailServer.start()
            server.addAccount("demo@mail.example", "demo")
            // A 2 by 2 RGB picture, encoded to PNG bytes in memory, gives the server a real image
            // to hand out as the tutorial.
            server.addTutorial(ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray(), 1)
            // Both properties are set in @BeforeClass, ahead of every test in the class, and both
            // name the same local server.
            System.setProperty("lordatia.mail.endpoint", server.baseUrl)
            System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun newUser() = StartProgram.newUser()

    private fun open(intent: Intent? = null): AppCompatActivity {
        StartProgram.startFirebase()
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Runs the tasks posted to the main looper during setup, so the start destination and its
        // views exist before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun destination(activity: AppCompatActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.fragmentLogin) as NavHostFragment).navController.currentDestination?.id

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for at most 30 seconds. Each round advances the paused main looper by 100 ms and
        // sleeps 20 ms of real time so that background threads can post their results. The final
        // assert fails the test if the condition is still false.
        val end = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun click(activity: AppCompatActivity, id: Int) {
        // The !! turns an absent view into an immediate failure. Idling afterwards lets the
        // navigation or the work posted by the click run before the caller checks anything.
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun forgottenPasswordResetReachesTheServer() {
        val activity = open()
        activity.findViewById<EditText>(R.id.login_edit_text)!!.setText("demo@mail.example")
        click(activity, R.id.mail_account_login_view_help)
        assertEquals(R.id.account_login_forgot_password, destination(activity))
        activity.findViewById<EditText>(R.id.password_forgotten_edit_text)!!.setText("demo@mail.example")
        click(activity, R.id.mail_account_forgot_password_submit)
        // The first submit only shows the choice of reset channel. The second submit sends the
        // request, which the server records as the login paired with EMAIL.
        val choices = activity.findViewById<View>(R.id.mail_account_forgot_password_choices_radio_group)!!
        waitUntil { choices.visibility == View.VISIBLE }
        click(activity, R.id.mail_account_forgot_password_submit)
        val message = activity.findViewById<View>(R.id.mail_account_forgot_password_callback_message)!!
        waitUntil { message.visibility == View.VISIBLE }
        assertEquals(listOf("demo@mail.example" to "EMAIL"), server.resetRequests.toList())
        // Once the callback message shows, the choice group has been hidden again.
        assertEquals(View.GONE, choices.visibility)
    }

    @Test
    fun rightsDisabledScreenLeadsToPasswordResetAndHelp() {
        // With the bkb_sn extra set to true, the activity opens on the rights-disabled fragment
        // instead of the login form.
        val activity = open(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("bkb_sn", true))
        assertEquals(R.id.login_right_disabled_fragment, destination(activity))
        click(activity, R.id.reset_password)
        assertEquals(R.id.account_login_forgot_password, destination(activity))
        assertEquals(activity.getString(R.string.dalrera_account_forgot_password_intro, "SFR"),
            "${activity.findViewById<TextView>(R.id.mail_account_forgot_password_intro)!!.text}")
        click(activity, R.id.help_imageView)
        assertEquals(R.id.account_login_help, destination(activity))
    }

    @Test
    fun firstLoginShowsTheTutorialThenTheMailbox() {
        val activity = open()
        // the tutorials are asked for when the screen opens; the login must not overtake them
        val hasTutorial = LoginActivity::class.java.getDeclaredField("hasTutorial").apply { isAccessible = true }.get(activity) as AtomicBoolean
        // hasTutorial is private to LoginActivity, so it is read by reflection. The test waits
        // until it turns true before typing anything.
        waitUntil { hasTutorial.get() }
        activity.findViewById<EditText>(R.id.login_edit_text)!!.setText("demo@mail.example")
        activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("demo")
        click(activity, R.id.mail_account_login_view_connect)
        waitUntil { destination(activity) == R.id.login_tutorial_fragment }
        val button = activity.findViewById<View>(R.id.tutorial_button)!!
        waitUntil { button.visibility == View.VISIBLE }
        click(activity, R.id.tutorial_button)
        // nextStartedActivity returns the intent that Robolectric recorded when the tutorial
        // button started the mailbox activity.
        assertEquals(LordaTiaAppActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
