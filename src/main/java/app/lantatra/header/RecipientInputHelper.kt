package app.lantatra.header

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.mail.EmailValidator
import app.mail.UiText
import app.lantatra.LantaTraScreenData
import com.welvelia.android.lordatia.R
import mail.model.RecipientType
import mail.model.SimpleContact

/**
 * Helper class for handling recipient input logic
 */
class RecipientInputHelper {

    /**
     * Adds recipient to list if email is not already present
     * @param email The email to add
     * @param newRecipients The current list of recipients
     * @return true if recipient was added, false if already exists
     */
    fun addRecipientIfAbsent(
        email: String,
        newRecipients: MutableList<SimpleContact>
    ): Boolean {
        // The duplicate check compares emails exactly, so a difference in case or whitespace
        // counts as a separate recipient.
        val newContact = SimpleContact(email = email)
        
        val isContactPresent = newRecipients.any {
            it.email == newContact.email
        }

        // The caller's list is changed in place.
        if (!isContactPresent) {
            newRecipients.add(newContact)
        }

        return !isContactPresent
    }

    /**
     * Updates LantaTraHeaderTextFieldData based on text input
     * @param textFieldData Current text field data
     * @param textFieldValue New text value
     * @param isEditing Whether the field is still being edited; then the value is only checked
     *   once it contains " " or ";"
     * @param onCheckEmailSucceed Callback for successful email validation
     * @param clearOnSuccess Whether to clear text value on success
     * @return Updated LantaTraHeaderTextFieldData
     */
    fun updateTextFieldData(
        textFieldData: LantaTraHeaderTextFieldData,
        textFieldValue: String,
        isEditing: Boolean,
        onCheckEmailSucceed: (String) -> Unit,
        clearOnSuccess: Boolean
    ): LantaTraHeaderTextFieldData {
        var errorMessage = textFieldData.errorMessage
        var value = textFieldValue
        // errorIsShown resets to false on every call, but errorMessage keeps its previous value
        // until a new failure replaces it.
        var errorIsShown = false

        // check the email once a separator is typed or editing is over
        if (textFieldValue.contains(" ") || textFieldValue.contains(";") || !isEditing) {
            // An empty fragment, such as input ";" or " ", is neither accepted nor flagged as
            // an error.
            val fragments = textFieldValue.split(";").map { it.trim() }.filter { it.isNotEmpty() }
            val (validFragments, invalidFragments) = fragments.partition { EmailValidator.isValid(it) }
            if (validFragments.isNotEmpty()) {
                // succeed checking email, call onCheckEmailSucceed
                validFragments.forEach(onCheckEmailSucceed)
                // Without clearOnSuccess, the raw text, separator included, stays in the field.
                if (clearOnSuccess) {
                    // succeed checking email and clear on success, keep only the failed fragments
                    value = invalidFragments.joinToString(";")
                }
            }
            if (invalidFragments.isNotEmpty()) {
                // fail checking email, set errorMessage
                errorMessage = UiText.ResourceValue(R.string.error_email_format)
                errorIsShown = true
            }
        }

        return textFieldData.copy(
            value = value,
            errorMessage = errorMessage,
            errorIsShown = errorIsShown
        )
    }

    /**
     * Updates recipients for specific type in LantaTraScreenData
     */
    fun updateRecipients(
        screenData: LantaTraScreenData,
        recipientType: RecipientType,
        newTextFieldData: LantaTraHeaderTextFieldData,
        newRecipients: List<SimpleContact>
    ): LantaTraScreenData {
        // Only the text field and recipients of the given type change. The other two types keep
        // their data.
        return when (recipientType) {
            RecipientType.TO -> {
                screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        toTextFieldData = newTextFieldData,
                        toRecipients = newRecipients.toImmutableList()
                    )
                )
            }

            RecipientType.CC -> {
                screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        ccTextFieldData = newTextFieldData,
                        ccRecipients = newRecipients.toImmutableList()
                    )
                )
            }

            RecipientType.BCC -> {
                screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        bccTextFieldData = newTextFieldData,
                        bccRecipients = newRecipients.toImmutableList()
                    )
                )
            }
        }
    }

    /**
     * Gets recipients list for specific type
     */
    fun getRecipientsForType(
        viewData: LantaTraHeaderViewData,
        recipientType: RecipientType
    ): ImmutableList<SimpleContact> {
        // The when has no else branch, so adding a RecipientType value stops this from compiling
        // until it is handled.
        return when (recipientType) {
            RecipientType.TO -> viewData.toRecipients
            RecipientType.CC -> viewData.ccRecipients
            RecipientType.BCC -> viewData.bccRecipients
        }
    }

    /**
     * Gets LantaTraHeaderTextFieldData for specific type
     */
    fun getTextFieldDataForType(
        viewData: LantaTraHeaderViewData,
        recipientType: RecipientType
    ): LantaTraHeaderTextFieldData {
        return when (recipientType) {
            RecipientType.TO -> viewData.toTextFieldData
            RecipientType.CC -> viewData.ccTextFieldData
            RecipientType.BCC -> viewData.bccTextFieldData
        }
    }
}
