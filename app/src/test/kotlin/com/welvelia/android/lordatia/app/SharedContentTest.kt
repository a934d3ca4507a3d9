package com.welvelia.android.lordatia.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class SharedContentTest : ComposerFixture() {

    /** Two files shared with the app open the composer filled from the share, both attached; a photo from the composer's camera joins them; the mail reaches its recipient. */
    @Test
    fun sharedFilesAndAPhotoAreSent() {
        StartProgram.returningUser(login, "demo")
        StartProgram.startFirebase()
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
        // the app's file provider, as the device installs it from the manifest
        val provider = RuntimeEnvironment.getApplication().packageManager.resolveContentProvider("com.welvelia.android.lordatia.fileprovider", 0)!!
        Robolectric.buildContentProvider(androidx.core.content.FileProvider::class.java).create(provider)
        // free space on the storage where the app copies what it attaches
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val files = listOf("notes.txt", "list.txt").map { Uri.fromFile(File(downloads, it).apply { writeText(it) }) }
        val share = Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files))
            .putExtra(Intent.EXTRA_SUBJECT, "Shared").putExtra(Intent.EXTRA_TEXT, "Two files").putExtra(Intent.EXTRA_EMAIL, arrayOf(friend))
        val main = Robolectric.buildActivity(LordaTiaMain::class.java, share).setup().get()
        val next = StartProgram.waitForNextActivity(main, 20000)!!
        val activity = Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).also { screen = it }.setup().get()
        // Robolectric does not draw: the composer is laid out again to show its new chips
        val shown = { names: List<String> -> roots(activity.window.decorView).forEach { (it as android.view.View).requestLayout() }; texts(activity.window.decorView).containsAll(names) }
        assertTrue(waitFor(90000) { shown(listOf("notes.txt", "list.txt")) })
        pauseFrames()
        // a camera app on the device; the composer's camera button is the one before the file button
        val camera = android.content.ComponentName("camera.app", "camera.app.Camera")
        shadowOf(activity.packageManager).addActivityIfNotPresent(camera)
        shadowOf(activity.packageManager).addIntentFilterForActivity(camera, android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        composeNodes(activity).filter { SemanticsActions.OnClick in it.config }.let { it[it.size - 2] }.config[SemanticsActions.OnClick].action!!.invoke()
        var capture: Intent? = null
        assertTrue(waitFor { capture != null || shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == MediaStore.ACTION_IMAGE_CAPTURE }?.also { capture = it } != null })
        // as a camera app does, the photo is written where the intent asks
        activity.contentResolver.openOutputStream(capture!!.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(ByteArray(64) { 7 }) }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(waitFor(90000) { shown(listOf()) && texts(activity.window.decorView).any { it.startsWith("PIC_") } })
        // the chip shows as soon as the import starts; the photo is sent once it is copied into the draft
        draftStored { draft -> kotlinx.coroutines.runBlocking { MailDatabase.getInstance(activity).attachmentDao().getAttachmentsByMailId(draft.mailPkId) }
            .any { it.attachmentName.orEmpty().startsWith("PIC_") && it.pendingAction == mail.model.PendingAction.ADD } }
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Shared") })
        val (body, names) = server.content(friend, "Shared")!!
        assertTrue(body.contains("Two files"))
        assertEquals(listOf("notes.txt", "list.txt"), names.take(2))
        assertTrue(names.size == 3 && names[2].startsWith("PIC_"))
    }
}
