/*
 * Handler for the second bottom-sheet button; its body matches the primary listener: the action's
 * onClick runs, then the dialog and activity go to DialogUtils.dismissIfAlive.
 */
package com.welvelia.android.lordatia.app.lantatra

import android.view.View
import app.mail.DialogUtils
import app.ui.custom.ActionViewData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.android.lordatia.app.LordaTiaAppActivity

class SecondaryActionClickListener(
    private val action: ActionViewData,
    private val dialog: BottomSheetDialog,
    private val activity: LordaTiaAppActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        action.onClick.invoke()
        DialogUtils.dismissIfAlive(dialog, activity)
    }
}
