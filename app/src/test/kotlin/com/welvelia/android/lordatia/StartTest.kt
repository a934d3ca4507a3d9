/*
 * Each test builds LordaTiaMain under Robolectric and asserts which activity it starts first, read
 * as a class name from StartProgram.waitForNextActivity. The first test stores nothing and expects
 * LoginActivity. The second stores the account and its password in the type's AccountManager, sets
 * it as the active account with a token and clears the first-launch flag before launching, and
 * expects LordaTiaAppActivity.
 */
package com.welvelia.android.lordatia

import app.services.AppServices
import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences

/** Started as a device would, the launcher routes a new user to login, a returning one to the app. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Returns null when nothing starts within the wait's default five seconds, so a missing route
     * fails the assertEquals instead of hanging.
     */
    private fun route() =
        StartProgram.waitForNextActivity(Robolectric.buildActivity(LordaTiaMain::class.java).setup().get())?.component?.className

    @Test
    fun newUserIsRoutedToLogin() {
        assertEquals(LoginActivity::class.java.name, route())
    }

    @Test
    fun returningUserWithStoredAccountIsRoutedToTheApp() {
        val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
        val type = app.getString(R.string.dalrera_account_sfr_type_sfr)
        AppServices.instance.getAccountDependencies(type).accountManager.addAccount("demo@mail.example", "demo")
        runBlocking { app.core.authRepository.setAccount(type, "demo@mail.example", "token") }
        AppPreferences.getInstance(app).putBoolean("appLife", "isFirstLaunch", false)
        assertEquals(LordaTiaAppActivity::class.java.name, route())
    }
}
