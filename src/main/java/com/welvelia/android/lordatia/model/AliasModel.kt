package com.welvelia.android.lordatia.model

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
)
