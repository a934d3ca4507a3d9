/*
 * Returns a suspend lambda for a coroutine scope; nothing appears until the caller runs it, which
 * then shows the first-launch error through DialogUtils.
 */
package com.welvelia.android.lordatia.app

import com.welvelia.android.lordatia.R
import app.mail.DialogUtils
import kotlinx.coroutines.CoroutineScope

fun firstLaunchErrorDialog(activity: LordaTiaAppActivity): suspend CoroutineScope.() -> Unit = {
    // Single-button prompt whose button has no extra action
    DialogUtils.showBlockingSimpleError(
        activity,
        R.string.dialog_error_first_launch_general,
        R.string.btn_continue,
        EmptyDialogAction,
    )
}
