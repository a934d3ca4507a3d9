/*
 * Gathers everything the drawer shows into one immutable snapshot: fixed system folders, mailbox
 * lists and user folders. Every property has a default, so the no-argument instance is an empty
 * drawer with zero counts, no errors and null navigation arguments, and copy can change single
 * entries.
 */
package navdrawer

data class NavMailboxesFoldersViewData (

    val isNewsletterFolderEnabled : Boolean = false,

    val pertinentMailbox        : NavSystemFolderViewData      = NavSystemFolderViewData(),
    val pertinentMailboxes      : List<NavMailboxViewData>     = emptyList(),

    val inbox                   : NavSystemFolderViewData      = NavSystemFolderViewData(),
    val inboxMailboxes          : List<NavMailboxViewData>     = emptyList(),

    val promotions              : NavSystemFolderViewData      = NavSystemFolderViewData(),

    val drafts                  : NavSystemFolderViewData      = NavSystemFolderViewData(),
    val outbox                  : NavSystemFolderViewData      = NavSystemFolderViewData(),

    val spam                    : NavSystemFolderViewData      = NavSystemFolderViewData(),
    val trash                   : NavSystemFolderViewData      = NavSystemFolderViewData(),
    val outgoing                : NavSystemFolderViewData      = NavSystemFolderViewData(),

    val userFolders             : List<NavFolderViewData>      = emptyList()
)
