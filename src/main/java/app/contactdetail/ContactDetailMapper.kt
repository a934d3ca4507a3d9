/*
 * Checks and converts contact form input. The validate methods return a resource-backed error
 * text, or null when the input passes. buildContact copies the form's eight field values onto an
 * existing Contact or a fresh default one.
 */
package app.contactdetail

import app.mail.EmailValidator
import app.mail.UiText
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.Contact

class ContactDetailMapper {

    companion object {

        private val logger = LoggerFactory.getLogger(ContactDetailMapper::class.java)
    }

    /**
     * Null means EmailValidator accepted the address; otherwise the result is the email format
     * error. An empty string goes through the same check.
     */
    fun validateEmail(email: String) : UiText? {
        return if(!EmailValidator.isValidEmail(email)){
            UiText.ResourceValue(R.string.error_email_format)
        } else {
            null
        }
    }

    /**
     * Fails only when both names are empty; first name "A" with last name "" returns null.
     */
    fun validateNames(firstName: String,lastName: String) : UiText? {
        return if(firstName.isEmpty() && lastName.isEmpty()) {
            UiText.ResourceValue(R.string.error_contact_mandatory_field)
        } else {
            null
        }
    }

    /**
     * copy keeps every other property of the given contact and overwrites only the eight form
     * fields. With null, those other properties come from Contact's defaults.
     */
    fun buildContact(contact: Contact? , contactDetailScreenData: ContactDetailScreenData) : Contact {
        return (contact ?: Contact()).copy(
                firstname = contactDetailScreenData.firstNameTextFieldData.value,
                lastname = contactDetailScreenData.lastNameTextFieldData.value,
                email1 = contactDetailScreenData.emailPersonal1TextFieldData.value,
                email2 = contactDetailScreenData.emailPersonal2TextFieldData.value,
                workEmail1 = contactDetailScreenData.emailWork1TextFieldData.value,
                workEmail2 = contactDetailScreenData.emailWork2TextFieldData.value,
                company = contactDetailScreenData.companyTextFieldData.value,
                function = contactDetailScreenData.functionTextFieldData.value
        )
    }
}
