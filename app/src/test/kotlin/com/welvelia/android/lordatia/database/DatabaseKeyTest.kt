package com.welvelia.android.lordatia.database

import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The mail database the program opens at its start. SQLCipher's served native library is built
 * for Android only (it needs Android's liblog and libc) and loads on no JVM, x86 or Arm: the
 * database opens through the framework SQLite, unencrypted.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseKeyTest {

    @Test
    fun theMailDatabaseOpensUnencryptedWhereSqlCipherDoesNotLoad() {
        StartProgram.launch()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("mail_db_cipher")
        assertTrue(waitFor { file.length() > 0 })
        assertEquals("SQLite format 3", String(file.readBytes().copyOf(15), Charsets.US_ASCII))
    }
}
