package app.settings.consent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.style.TextAlign
import app.mail.DateFormatter
import app.theme.AppTheme
import app.ui.custom.SeparatedColumn
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorItem

@Composable
fun ConsentSectionDisplay(
    consentSection: ConsentSection,
    showToggle: Boolean,
    getConsentSectionSwitchState: (ConsentSection) -> ToggleableState,
    onConsentSectionSwitchCheck: (ConsentSection, ConsentValue) -> Unit,
    onConsentItemSwitchCheck: (ConsentItem, ConsentValue) -> Unit
) {
    Column {
        Row(
            modifier = Modifier.padding(
                horizontal = AppTheme.dimensions.spacingMedium,
                vertical = AppTheme.dimensions.spacingSmall
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title becomes empty text, but the weight still takes the spare width so the
            // toggle stays at the row's end.
            Text(
                text = consentSection.title ?: "",
                modifier = Modifier
                    .weight(1f),
                style = AppTheme.typography.titleMedium2
            )
            // The label and switch appear only together, when showToggle is set.
            if (showToggle) {
                Text(
                    text = stringResource(id = R.string.consents_title_item_toggle_text), modifier = Modifier.padding(
                        horizontal = AppTheme.dimensions.spacingMedium
                    ),
                    style = AppTheme.typography.labelLarge2
                )
                // The shown state is computed for the whole section by the caller; a click maps
                // the switch's new state through toConsentValue before reporting it.
                TriStateSwitch(
                    state = getConsentSectionSwitchState.invoke(consentSection),
                    onClickListener = {
                        onConsentSectionSwitchCheck.invoke(consentSection, it.toConsentValue())
                    }
                )
            }
        }
        // A null or blank description renders no text at all, so the section gets no empty padded
        // gap.
        consentSection.description?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = consentSection.description,
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.spacingMedium,
                    vertical = AppTheme.dimensions.spacingSmall
                ),
                style = AppTheme.typography.bodySmall2,
            )
        }
        // With a null consents list only the header row is drawn; otherwise items are separated by
        // dividers.
        consentSection.consents?.let { consents ->
            SeparatedColumn(
                items = consents,
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSmall),
                separator = { Divider() }
            ) {
                consentItem(it, onConsentItemSwitchCheck)
            }
        }
    }
}

@Composable
private fun CookieConservation(item: VendorItem) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSmall)
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_stored_element_cookie_conservation),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLarge),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyMedium2
        )
        // Without a max age only the heading is shown; the seconds value is widened to Long for
        // formatDuration.
        item.cookieMaxAgeSeconds?.let {
            Text(
                text = DateFormatter(context.resources).formatDuration(it.toLong()),
                style = AppTheme.typography.bodySmall2
            )
        }
    }
}

@Composable
private fun DataDeclarationView(item: VendorItem) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSmall)
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_data_declaration),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLarge),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyMedium2
        )
        // A null declaration list leaves just the heading; each entry is drawn as its own bullet
        // line.
        item.dataDeclaration?.forEach {
            Text(
                text = " • $it",
                style = AppTheme.typography.bodySmall2
            )
        }
    }
}
