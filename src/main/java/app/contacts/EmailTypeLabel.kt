/*
 * Shows the localized label for a contact's email type, using one string resource per kind.
 */
package app.contacts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R
import mail.model.ContactKind

@Composable
internal fun EmailTypeLabel(type: ContactKind) {
    // With no else branch, any new ContactKind value stops this from compiling until it gets a
    // label.
    val label: String = when (type) {
        ContactKind.PROFESSIONAL -> stringResource(R.string.contact_email_type_professional)
        ContactKind.PERSONAL -> stringResource(R.string.contact_email_type_personal)
    }
    Text(text = label)
}
