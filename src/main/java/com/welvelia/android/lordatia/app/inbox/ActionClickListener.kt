/*
 * Bottom-sheet click handler: asks the fragment to navigate to the given compose type for the
 * mail's mailPkId, then dismisses the sheet.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mail.DialogUtils
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import mail.model.ComposeType
import mail.model.Mail

internal class ActionClickListener(
    private val fragment: MailboxFragment,
    private val composeType: ComposeType,
    private val mail: Mail,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {
    /**
     * The clicked view is ignored.
     */
    override fun onClick(view: View?) {
        fragment.navigateTo(composeType, mail.mailPkId)
        DialogUtils.dismissIfAlive(dialog, fragment.activity)
    }
}
