/*
 * Validates folder names that the user types and turns a list of mail folders into display rows
 * for the user-folder settings screen. Only user-type folders become rows.
 */
package app.settings.userfolders

import app.mail.UiText
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.Folder

class UserFolderMapper {

    fun validateFolderName(newValue: String): UiText? {
        // Blank covers empty and whitespace-only input, and this check runs before the character
        // rule.
        return if (newValue.isBlank()) {
            UiText.ResourceValue(R.string.error_folder_empty_error)
        } else if (
            // Rejects names containing any reserved character
            Regex(".*[(){}\\[\\]!*<|>^;%\\\\?/'‘.\"#].*").matches(newValue)
        ) {
            UiText.ResourceValue(R.string.error_folder_invalid_character_error)
        } else {
            null
        }
    }

    /**
     * Folders that are not user-type are dropped, and a missing name becomes an empty string;
     * fathersNames such as "Inbox/Work" becomes two parent labels, Inbox then Work.
     */
    fun toUserFolderViewData(userFolders: List<Folder>): List<UserFolderViewData> = userFolders
        .mapNotNull { folder ->
            if (!folder.isUserType()) {
                return@mapNotNull null
            } else {
                UserFolderViewData(
                    key = folder.functionalName,
                    name = UiText.StringValue(folder.name ?: ""),
                    depth = folder.parenthoodDepth,
                    parentFolderNames = if (folder.fathersNames.isNullOrEmpty()) {
                        emptyList()
                    } else {
                        folder.fathersNames.split("/").map { UiText.StringValue(it) }
                    }
                )
            }
        }
        .toList()

    companion object {
        private val LOG = LoggerFactory.getLogger(UserFolderMapper::class.java)
    }
}
