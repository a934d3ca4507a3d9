/*
 * Holds the whole state of the contact detail screen as one immutable value. This covers the
 * screen state, the top bar title, flags for editing and deleting and whether the delete
 * confirmation is shown, and one ContactDetailTextFieldData for each of the eight editable fields.
 * Every field except uiState has a default, so a screen state can be built from a ScreenState
 * alone, with empty values and labels already set. Changes are made by copy.
 * ContactDetailMapper.buildContact reads the value of each field data to build a Contact.
 */
package app.contactdetail

import androidx.compose.runtime.Immutable
import app.mail.UiText
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R

@Immutable
data class ContactDetailScreenData (val uiState: ScreenState,
                                    val titleTopBar: UiText = UiText.StringValue(""),
                                    val isEditable: Boolean = false,
                                    val isInEdition: Boolean = false,
                                    val isDeletable: Boolean = false,
                                    val deleteConfirmationIsShown: Boolean = false,
                                    val lastNameTextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                      label = UiText.ResourceValue(R.string.contact_name)),
                                    val firstNameTextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                        label = UiText.ResourceValue(R.string.contact_first_name)),
                                    val companyTextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                      label = UiText.ResourceValue(R.string.contact_company)),
                                    val functionTextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                       label = UiText.ResourceValue(R.string.contact_function)),
                                    val emailPersonal1TextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                           label = UiText.ResourceValue(R.string.contact_personal_email1),
                                                                                                                           hint = UiText.ResourceValue(R.string.contact_email_hint)),
                                    val emailPersonal2TextFieldData: ContactDetailTextFieldData = ContactDetailTextFieldData(value = "",
                                                                                                                            label = UiText.ResourceValue(R.string.contact_personal_email2),
                                                                                                                            hint = UiText.ResourceValue(R.string.contact_email_hint)),
                                    val emailWork1TextFieldData: ContactDetailTextFieldData =  ContactDetailTextFieldData(value = "",
                                                                                                                          label = UiText.ResourceValue(R.string.contact_work_email1),
                                                                                                                          hint = UiText.ResourceValue(R.string.contact_email_hint)),
                                    val emailWork2TextFieldData: ContactDetailTextFieldData =  ContactDetailTextFieldData(value = "",
                                                                                                                          label = UiText.ResourceValue(R.string.contact_work_email2),
                                                                                                                          hint = UiText.ResourceValue(R.string.contact_email_hint)))
