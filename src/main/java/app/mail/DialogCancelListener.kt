/*
 * Click listener that cancels the given bottom sheet dialog on every click.
 */
package app.mail

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogCancelListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}
