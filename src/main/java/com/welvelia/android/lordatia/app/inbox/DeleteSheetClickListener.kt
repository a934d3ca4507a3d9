/*
 * Click handler for the delete confirmation sheet: tells the view model to empty the given folder,
 * then dismisses the sheet.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mail.DialogUtils
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import mail.model.Folder

class DeleteSheetClickListener(private val fragment: MailboxFragment,
                               private val folder: Folder,
                               private val dialog: BottomSheetDialog
) : View.OnClickListener {

    /**
     * The clicked view is ignored.
     */
    override fun onClick(view: View?) {

        fragment.mailboxViewModel.emptyFolder(folder)

        DialogUtils.dismissIfAlive(dialog, fragment.activity)
    }
}
