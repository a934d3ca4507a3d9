package app.lantatra.header

import androidx.compose.runtime.Immutable
import app.mail.UiText
import mail.model.FromAddress

/** Contains data for an item in the from field dropdown. */
@Immutable
data class FromSelectionItem(
    val displayName: UiText,
    val fromAddress: FromAddress,
)
