/*
 * State of one system folder entry; the defaults give zero mails, no error and no navigation
 * target.
 */
package navdrawer

data class NavSystemFolderViewData(
    val mailsCount : Int        = 0,
    val haveError : Boolean     = false,
    val navArgs : NavMailboxArgs? = null,
)
