package com.welvelia.android.lordatia.model

import androidx.annotation.StringRes
import com.welvelia.android.lordatia.R
import mail.model.FolderType

/**
 * A mail alias of the account, as read from the Alias table.
 */
data class AliasModel(
    val aliasDefault: Boolean,
    val aliasEmail: String,
    val aliasId: Int,
    val aliasName: String,
    val aliasType: FolderType,
    val dedicatedFolderName: String,
    val isDedicated: Boolean
) {
    companion object {
        /**
         * The message for a failed alias request: the network one for a network error, the
         * generic one otherwise.
         */
        @StringRes
        fun getErrorMessageRes(failure: Failure): Int =
            if (failure is SendMailError.NetworkError) R.string.dialog_network_error_generic_msg
            else R.string.dialog_error_generic_msg
    }
}
