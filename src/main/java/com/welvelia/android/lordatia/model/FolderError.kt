/*
 * Singleton folder failures with fixed message keys; being sealed, a when over them needs no else
 * branch.
 */
package com.welvelia.android.lordatia.model

sealed class FolderError(message: String) : Failure(message) {
    object FolderAlreadyExists : FolderError("alreadyExists")
    object BadFolderName : FolderError("badName")
    object HorizontalLimit : FolderError("horizontalLimit")
    object MaxFoldersReached : FolderError("maxFolders")
    object VerticalLimit : FolderError("verticalLimit")
}
