/*
 * Drives the composer from the shared fixture against the local server: a contact with two
 * addresses is stored, the To line's picker is opened, one address is ticked and validated, and
 * the stored draft must then hold exactly that recipient before the mail is sent and checked in
 * the inbox.
 */
package com.welvelia.android.lordatia.app

import androidx.compose.ui.semantics.SemanticsActions
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContactsPickerTest : ComposerFixture() {

    /** The To line's picker lists the server's contacts; the address picked and validated becomes the recipient. */
    @Test
    fun aPickedContactReceivesTheMail() {
        // Only email2 is an account on the server, so only that address can receive the mail.
        server.addContact(login, mapOf("firstname" to "Bob", "surname" to "Hall", "email1" to "bob.hall@mail.example", "email2" to friend))
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_subject, "Picked")
        draftStored { it.subject == "Picked" }
        // the button at the end of the To line
        val to = activity.getString(R.string.mail_header_to)
        val header = composeNodes(activity)
        // Skips the nodes up to the To field and takes the first clickable one that is not a text
        // field; with no To field found, -1 + 1 keeps every node.
        header.drop(header.indexOfFirst { texts(it).contains(to) && SemanticsActions.SetText in it.config } + 1)
            .first { SemanticsActions.OnClick in it.config && SemanticsActions.SetText !in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The composer's nodes gone means the picker screen has replaced it.
        assertTrue(waitFor(90000) { composeNodes(activity).isEmpty() && texts(activity.window.decorView).contains("Bob Hall") })
        act(activity.window.decorView, "Bob Hall")
        // of his two addresses, the one ticked in the address picker is kept
        clickInDialog(friend)
        clickInDialog(activity.getString(R.string.ok))
        shadowOf(activity).clickMenuItem(R.id.action_validate_multi_select)
        // The subject typed before leaving the composer must survive the picker's return,
        // alongside the one recipient.
        draftStored { it.tos.orEmpty().map { c -> c.email } == listOf(friend) && it.subject == "Picked" }
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).any { t -> t.contains("From: demo") } } })
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Picked") })
    }
}
