/*
 * Draws one row of a contact-model list, an optional padded divider and then the contact view,
 * without passing an email-type callback.
 */
package app.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.theme.AppTheme

@Composable
public fun LazyItemScope.ContactRowContent(
    models: List<OneContactUiModel>,
    dividers: List<OneContactUiModel>,
    onClick: (OneContactUiModel) -> Unit,
    emailEnabled: Boolean,
    index: Int
) {
    val model: OneContactUiModel = models[index]
    // Divider above every row but the first one.
    if (index in 1..dividers.size) {
        // For example, index 0 draws no divider, and with dividers of size 4, indexes 1 to 4 each
        // draw one.
        Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding)
        )
    }
    // The click action is rebuilt only when onClick or model changes.
    ContactView(
        contact = model,
        onClick = remember(onClick, model) { ContactRowClickAction(onClick, model) },
        emailEnabled = emailEnabled
    )
}
