package data

import mail.model.ResultCode

/**
 * What the folder info row above the mail list shows for the folder on screen: the error of its
 * last refresh, OK when there is none.
 */
data class FolderProperties(val functionalName: String, val lastErrorType: ResultCode)
