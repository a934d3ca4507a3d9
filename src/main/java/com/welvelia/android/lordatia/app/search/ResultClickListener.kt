/*
 * Click listener bound to one mail, compose type and bottom sheet.
 */
package com.welvelia.android.lordatia.app.search

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.mail.DialogUtils
import mail.model.ComposeType
import mail.model.Mail

class ResultClickListener(private val fragment: SearchFragment, private val type: ComposeType, private val mail: Mail, private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Navigation happens first, then the sheet is dismissed through DialogUtils with the
        // fragment's current activity.
        fragment.navigateTo(type, mail.mailPkId)
        DialogUtils.dismissIfAlive(dialog, fragment.activity)
    }
}
