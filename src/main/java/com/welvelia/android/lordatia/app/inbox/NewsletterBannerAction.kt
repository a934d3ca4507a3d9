/*
 * On a tap of the newsletter banner, records an analytics event and then sends the mailbox screen
 * to the virtual newsletter folder.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import mail.model.FolderType2
import analytics.Analytics
import app.networkhealth.BundleArgs

internal class NewsletterBannerAction(
    private val fragment: MailboxFragment,
) : () -> Unit {
    override fun invoke() {
        // Analytics: newsletter
        Analytics.getInstance().track(
            Event.newBuilder().actionType()
                .key(fragment.getString(R.string.mail_user_action_new_newsletter_banner))
                .build(),
        )
        // requireView throws if the fragment has no view, and this call sits outside the try
        // block.
        val navController = Navigation.findNavController(fragment.requireView())
        // The arguments pick the folder by its name and the VIRTUAL folder type id.
        val linkedFolder = BundleArgs.folderArgs("VF_newsletter", FolderType2.VIRTUAL.id)
        // Popping up to the mailbox entry without removing it, with single-top, returns to the
        // existing mailbox rather than stacking a new copy on each tap.
        val options =
            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.mailbox_fragment, false)
                .build()
        try {
            navController.navigate(
                R.id.mailbox_fragment,
                linkedFolder,
                options,
                null
            )
        } catch (exception: Exception) {
            // Navigation failures are ignored
        }
    }
}
