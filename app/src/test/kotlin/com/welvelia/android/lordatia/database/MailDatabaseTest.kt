/*
 * Opens the mail database under Robolectric with a plain Application and round-trips one mail: it
 * inserts an entity and reads it back by the key that the insert returned, then checks that the id
 * and subject come back unchanged.
 */
package com.welvelia.android.lordatia.database

import android.app.Application
import app.database.entity.MailEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailDatabaseTest {

    @Test
    fun opensAndStoresAMail() = runBlocking {
        val database = MailDatabase.getInstance(RuntimeEnvironment.getApplication())
        val key = database.mailDao().insertMail(MailEntity(id = 42, originalFolder = "SF_INBOX", subject = "Hello"))
        // The lookup uses the key returned by insertMail, not the id 42.
        val stored = database.mailDao().findMailByKey(key)
        assertEquals(42L, stored?.id)
        assertEquals("Hello", stored?.subject)
    }
}
