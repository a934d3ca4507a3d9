package settings.primaryaccount

import app.mail.UiText

import androidx.compose.runtime.Immutable

import app.ui.custom.ScreenState

import com.welvelia.android.lordatia.R

/**
 * Holds the dialog or loading state. The other fields keep their defaults until they are set.
 */
@Immutable
data class PrimaryAccountDetailsScreenData(
    val uiState: ScreenState,
    val titleToolBar: UiText = UiText.StringValue(""),
    val nameTextFieldData: PrimaryAccountTextFieldData =
        PrimaryAccountTextFieldData(
            UiText.ResourceValue(R.string.account_name_label),
            ""
        ),
    val secondaryEmail: UiText? = null
)
