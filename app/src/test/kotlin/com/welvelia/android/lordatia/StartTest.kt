package com.welvelia.android.lordatia

import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job A1: started as a device would, the launcher routes a new user to the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun newUserIsRoutedToLogin() {
        val next = StartProgram.waitForNextActivity(Robolectric.buildActivity(LordaTiaMain::class.java).setup().get())
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }
}
