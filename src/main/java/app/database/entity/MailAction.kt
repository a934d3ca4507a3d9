/*
 * Plain record with no Room table that ties an operation, its optional parameter and its date to
 * one mail.
 */
package app.database.entity

import mail.model.MailAction as MailActionParameter
import mail.model.MailOperation

data class MailAction(
    val actionId: Long,
    val date: Long,
    val type: MailOperation,
    val parameter: MailActionParameter?,
    val mailId: Long,
    val mailPrimaryKey: Long,
    val mailFolder: String
)
