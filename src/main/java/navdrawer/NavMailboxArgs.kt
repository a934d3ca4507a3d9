/*
 * Navigation arguments held by drawer entries: a functional name and a FolderType2 that may be
 * null.
 */
package navdrawer

import mail.model.FolderType2

data class NavMailboxArgs (
    val functionalName : String,
    val type : FolderType2?
)
