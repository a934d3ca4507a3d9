package app.settings.consent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.SFRTheme
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents

// This file is one piece of the consent screen's top-level functions. This piece draws one
// vendor's expandable row with its details, consent toggles and links, and the helpers it needs.
// Used here, declared in other parts:
//   fun additionalDataTreatments(item: VendorItem, consents: VendorsConsents)
//   fun confidentialityPolicy(item: VendorItem, onUrlClick: (String) -> Unit)
//   fun vendorItemRow(item: VendorItem)
//   fun vendorDetails(item: VendorItem)
//   fun vendorConsent(item: VendorItem, consents: VendorsConsents)
//   fun vendorConsentToggles(item: VendorItem, consents: VendorsConsents)
//   fun vendorSummary(item: VendorItem, consents: VendorsConsents)
//   fun dataRetentionView(item: VendorItem)
@Composable
internal fun VendorItemDisplay(vendorItem : VendorItem,
                               vendorConsents: VendorsConsents,
                               onVendorItemSwitchCheck:(VendorItem, ConsentValue?)->Unit,
                               onUrlClick:(String)->Unit) {

    // rememberSaveable keeps each row's expanded state across configuration changes; rows start
    // collapsed.
    var isExpanded by rememberSaveable { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .clickable { isExpanded = !isExpanded }
                .background(SFRTheme.colorScheme.background)
                .padding(horizontal = SFRTheme.dimensions.horizontalPadding, vertical = SFRTheme.dimensions.verticalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(if (!isExpanded) R.drawable.privacy_chevron_down else R.drawable.privacy_chevron_up),
                modifier = Modifier.size(32.dp),
                contentDescription = null,
                tint = SFRTheme.colorScheme.primary)

            // A null name shows as empty text. weight(1f) takes the spare width, which pushes the
            // switch to the end.
            Text(vendorItem.name ?: "",
                modifier = Modifier
                    .padding(horizontal = SFRTheme.dimensions.horizontalPadding)
                    .weight(1f),
                style = SFRTheme.typography.bodyMedium2
            )

            // Without a current value, no switch is drawn and the row is only the chevron and the
            // name.
            if (vendorItem.currentValue != null) {
                val toggleState = vendorItem.currentValue.toToggleableState()

                TriStateSwitch(state = toggleState) {
                    // The callback gets the tapped item and the converted value, which may be
                    // null.
                    onVendorItemSwitchCheck(
                        vendorItem,
                        it.toConsentValue()
                    )
                }
            }

        }
        // Details fade in over 250 ms, but ExitTransition.None removes them at once on collapse,
        // with no exit animation.
        AnimatedVisibility(visible = isExpanded,
            enter = fadeIn(animationSpec= tween(250)),
            exit = ExitTransition.None,
            ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = SFRTheme.dimensions.horizontalPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                Spacer(modifier = Modifier.height(SFRTheme.dimensions.verticalPadding))

                vendorItem.policyUrl?.let {
                    confidentialityPolicy(vendorItem,onUrlClick )
                }

                // Both branches draw the same vendorConsent section, so it appears at most once
                // even when the vendor has both purposes and special features. A branch only
                // counts when the matching consents list is present.
                if (vendorItem.purposes.isNullOrEmpty().not() && vendorConsents.purposes != null) {

                    vendorConsent(vendorItem,vendorConsents)

                } else if ( vendorItem.specialFeatures.isNullOrEmpty().not() && vendorConsents.specialFeatures != null) {
                    vendorConsent(vendorItem,vendorConsents)
                }

                // Purposes processed under legitimate interest
                if (vendorItem.legIntPurposes.isNullOrEmpty().not()
                    && vendorConsents.purposes != null) {
                    vendorConsentToggles(vendorItem, vendorConsents)
                }

                // As above, additionalDataTreatments is drawn at most once, whether it is
                // triggered by special purposes or by features.
                if (vendorItem.specialPurposes.isNullOrEmpty().not()
                    && vendorConsents.specialPurposes != null) {
                    additionalDataTreatments(vendorItem, vendorConsents)

                } else if (vendorItem.features.isNullOrEmpty().not()
                    && vendorConsents.features != null) {
                    additionalDataTreatments(vendorItem, vendorConsents)
                }

                // An empty declaration list is treated like null, so no empty section is drawn.
                vendorItem.dataDeclaration?.takeIf { it.isNotEmpty() }?.let {
                    vendorDetails(vendorItem)
                }

                // Only a positive max age shows the cookie row. For example, 86400 shows it, while
                // 0 or a negative value hides it like null.
                if (vendorItem.cookieMaxAgeSeconds != null && (vendorItem.cookieMaxAgeSeconds?.toFloat() ?: -1F) > 0F) {
                    vendorItemRow(vendorItem)
                }

                // An empty retention value is skipped the same way as null.
                vendorItem.dataRetention?.takeIf { it.isNotEmpty() }?.let {
                    dataRetentionView(vendorItem)
                }

                if (vendorItem.deviceStorageDisclosure.isNullOrEmpty().not()) {
                    vendorSummary(vendorItem, vendorConsents)
                }

                Spacer(modifier = Modifier.height(SFRTheme.dimensions.sectionSpacing))
            }
        }
    }
}

@Composable
internal fun VendorLink(text: String, onClick: ()->Unit) {
    Text(text,
        modifier = Modifier.clickable(onClick = onClick),
        color = SFRTheme.colorScheme.primary,
        style = SFRTheme.typography.linkStyle
    )
}
