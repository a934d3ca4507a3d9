/*
 * Immutable state of one form field: its text, label, optional hint and optional error.
 * errorIsShown decides separately whether the error is visible.
 */
package app.contactdetail

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class ContactDetailTextFieldData(val value: String,
                                      val label : UiText,
                                      val error : UiText? = null,
                                      val errorIsShown: Boolean = false,
                                      val hint: UiText? = null)
