/*
 * Builds the confirmation text for deleting all mails from a plural resource.
 */
package com.welvelia.android.lordatia.app.maildetail

import android.content.Context
import com.welvelia.android.lordatia.R

internal object DeleteAllDialogMessage : (Context) -> String {
    override fun invoke(context: Context): String {
        // Passing 1 as both the quantity and the format argument always selects the singular form
        // and fills its count with 1.
        return context.resources.getQuantityString(
            R.plurals.dialog_confirm_delete_all_mails,
            1,
            1
        )
    }
}
