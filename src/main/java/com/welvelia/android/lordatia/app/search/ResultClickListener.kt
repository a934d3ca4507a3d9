package com.welvelia.android.lordatia.app.search

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.mail.DialogUtils
import model.Mail
import model.MailCreationType

class ResultClickListener(private val fragment: SearchFragment, private val type: MailCreationType, private val mail: Mail, private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Navigation runs first, then the sheet is closed through dismissIfAlive with the
        // fragment's activity.
        fragment.navigateTo(type, mail.pkId)
        DialogUtils.dismissIfAlive(dialog, fragment.activity)
    }
}
