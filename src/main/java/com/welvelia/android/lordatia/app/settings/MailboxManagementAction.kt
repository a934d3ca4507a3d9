/*
 * Defines the set of user actions the mailbox management screen can report, two of them carrying
 * the id of the item clicked.
 */
package com.welvelia.android.lordatia.app.settings

sealed class MailboxManagementAction {
    object ClickOnAddAlias : MailboxManagementAction()
    object ClickOnAddMailboxes : MailboxManagementAction()
    object RefreshAction : MailboxManagementAction()
    object ClickOnPrimaryAccount : MailboxManagementAction()
    data class ClickOnAlias(val aliasId: Long) : MailboxManagementAction()
    data class ClickOnExternalAccount(val externalAccountId: Long) : MailboxManagementAction()
}
