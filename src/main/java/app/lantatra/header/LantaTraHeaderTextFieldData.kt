package app.lantatra.header

import androidx.compose.runtime.Immutable
import app.mail.UiText

/**
 * Text field data of the mail composer header
 *
 * @property value text field value
 * @property errorMessage error message in case field is not correctly filled
 * @property errorIsShown flag indicating if the error state is visible or not
 */
@Immutable
data class LantaTraHeaderTextFieldData(
    val value: String = "",
    val errorMessage: UiText? = null,
    val errorIsShown: Boolean = false
)
