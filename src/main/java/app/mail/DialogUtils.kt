/*
 * Shows and dismisses dialogs only while their activity is still alive, and builds progress and
 * error dialogs on top of that guard. Each guard returns silently when the activity is null,
 * finishing or destroyed.
 */
package app.mail

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.welvelia.android.lordatia.R

object DialogUtils {

    /**
     * A null dialog is ignored even when the activity is alive.
     */
    fun dismissIfAlive(di: DialogInterface?, activity: Activity?) {
        if (activity == null || activity.isFinishing or activity.isDestroyed) {
            return
        }
        di?.dismiss()
    }

    /**
     * Returns the shown dialog, or null when the activity is gone or the builder is null, so
     * callers must handle null.
     */
    fun showIfAlive(builder: AlertDialog.Builder?, callingActivity: Activity?): AlertDialog? {
        if (callingActivity == null || callingActivity.isFinishing or callingActivity.isDestroyed) {
            return null
        }
        return builder?.show()
    }

    fun showDialogIfAlive(dialog: Dialog?, activity: Activity?) {
        if (activity == null || activity.isFinishing or activity.isDestroyed) {
            return
        }
        dialog?.show()
    }

    /**
     * The dialog is created and shown in one call. The caller keeps the returned instance to
     * dismiss it later, and it is returned even when the guard skipped showing it.
     */
    @UiThread
    fun createProgressDialog(activity: Activity): AlertDialog {
        return AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(R.layout.progress_dialog)
            .create()
            .apply {
                window?.setBackgroundDrawableResource(R.color.sfr_invisible)
                showDialogIfAlive(this, activity)
            }
    }

    @UiThread
    fun createProgressDialogForFragment(fragment: Fragment): AlertDialog? {
        // Null when the fragment is not attached to an activity.
        return fragment.activity?.let { createProgressDialog(it) }
    }

    @UiThread
    fun showBlockingSimpleError(activity: Activity, @StringRes message: Int, @StringRes positiveButton: Int, actionOnClick: () -> Unit) {
        showIfAlive(AlertDialog.Builder(activity).setTitle(R.string.dialog_error_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButton) { di, _ ->
                dismissIfAlive(di,activity)
                // Runs after the dismiss attempt, even when the activity died and the dismiss was
                // skipped.
                actionOnClick()
            }
        , activity)
    }

    fun showErrorMessage(activity: Activity, msg: String) {
        showIfAlive(AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_error_title)
            .setMessage(msg)
            .setCancelable(true)
        , activity)
    }
}
