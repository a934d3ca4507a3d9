package app.settings.consent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.mail.DateFormatter
import app.theme.AppTheme
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents

@Composable
fun Link(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    Row(
        modifier = modifier.clickable {
            onClick()
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative (null description); the whole row carries the click.
        Icon(
            painter = painterResource(id = R.drawable.privacy_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.primary
        )
        Text(text = text, color = AppTheme.colorScheme.primary, style = AppTheme.typography.link)
    }
}

@Composable
private fun StoredElementDetails(item: VendorItem, consents: VendorsConsents) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_details_on_stored_elements_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingMedium),
            style = AppTheme.typography.title,
            textAlign = TextAlign.Start
        )

        // A null list shows only the title, and entries without an identifier are skipped, since
        // the identifier is the tap target that reveals their details.
        item.deviceStorageDisclosure?.forEach { storage ->
            if (storage.identifier == null) return@forEach

            Column(horizontalAlignment = Alignment.Start) {
                // Tapping the identifier toggles the stored element's details
                var isExpanded by rememberSaveable { mutableStateOf(false) }
                Text(
                    text = storage.identifier!!,
                    modifier = Modifier
                        .padding(vertical = AppTheme.dimensions.spacingMedium)
                        .clickable {
                            isExpanded = !isExpanded
                        },
                    style = AppTheme.typography.body,
                    textDecoration = TextDecoration.Underline,
                )

                // Details start collapsed, and the state survives configuration changes.
                if (isExpanded) {
                    // Each absent field still emits a Text, with an empty string, so the field
                    // order stays fixed.
                    Text(
                        text = if (!storage.type.isNullOrEmpty()) {
                            // The label and value are joined with no separator, so any spacing or
                            // colon must come from the string resource.
                            stringResource(R.string.consents_vendors_stored_element_type) + storage.type
                        } else { "" },
                        style = AppTheme.typography.body
                    )

                    Text(
                        text = if (!storage.domain.isNullOrEmpty() && storage.domain != "*") {
                            stringResource(R.string.consents_vendors_stored_element_domain) + storage.domain
                        } else { "" },
                        style = AppTheme.typography.body
                    )

                    // Only a positive lifetime is shown; a null, zero or negative max age yields
                    // empty text.
                    Text(
                        text = if (storage.maxAgeSeconds != null && storage.maxAgeSeconds!! > 0) {
                            stringResource(R.string.consents_vendors_stored_element_cookie_conservation) +
                                    DateFormatter(context.resources).formatDuration(storage.maxAgeSeconds!!)
                        } else { "" },
                        style = AppTheme.typography.body
                    )

                    // Each purpose id is converted to Int and looked up in consents.purposes. Ids
                    // that resolve to null are dropped. If consents.purposes is null, the label
                    // appears with nothing after it.
                    Text(
                        text = if (!storage.purposes.isNullOrEmpty()) {
                            stringResource(R.string.consents_vendors_stored_element_use) +
                                    storage.purposes!!.mapNotNull { consents.purposes?.get(it.toInt()) }
                                        .joinToString(", ")
                        } else { "" },
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}
