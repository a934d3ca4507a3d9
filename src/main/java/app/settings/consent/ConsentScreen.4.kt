package app.settings.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents
import app.theme.AppTheme

/**
 * Shows a titled list of the vendor's retention entries; the title is drawn even when there are
 * none.
 */
@Composable
fun DataRetentionView(vendorItem: VendorItem) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.sectionPadding()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.itemPadding()
                ),
            text = stringResource(R.string.consents_vendors_data_retention),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleStyle()
        )

        // A null dataRetention leaves only the title. Each entry is drawn as its string form after
        // an indented bullet.
        vendorItem.dataRetention?.forEach {
            Text(
                text = " \u2022 $it",
                style = AppTheme.typography.bodyStyle()
            )
        }

    }
}

/**
 * The title is always shown. Each subsection appears only when the vendor lists ids and the
 * matching catalog in vendorsConsents is non-null.
 */
@Composable
private fun DataTreatmentsBasedOnConsent(vendorItem: VendorItem, vendorsConsents: VendorsConsents) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.sectionPadding()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.itemPadding()
                ),
            text = stringResource(R.string.consents_vendors_usage_consent_title),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleStyle()
        )

        vendorItem.purposes?.let {
            if (it.isNotEmpty() && vendorsConsents.purposes != null) {
                Text(
                    text = stringResource(R.string.consents_vendors_purposes_subtitle),
                    style = AppTheme.typography.bodyStyle()
                )
                // Vendor ids are converted to Int to look up their labels in the purposes catalog,
                // keeping the vendor's order.
                it.forEach {
                    Text(
                        text = " \u2022 ${vendorsConsents.purposes?.get(it.toInt())}",
                        style = AppTheme.typography.bodyStyle()
                    )
                }
            }
        }

        // Separates the purposes from the special features when both are shown
        vendorItem.purposes?.let {
            // These checks must stay identical to those guarding the two subsections, or the
            // spacer appears when only one of them is shown.
            if (it.isNotEmpty() && vendorsConsents.purposes != null) {
                vendorItem.specialFeatures?.let {
                    if (it.isNotEmpty() && vendorsConsents.specialFeatures != null) {
                        Spacer(
                            modifier = Modifier.padding(
                                vertical = AppTheme.dimensions.itemPadding()
                            )
                        )
                    }
                }
            }
        }

        vendorItem.specialFeatures?.let {
            if (it.isNotEmpty() && vendorsConsents.specialFeatures != null) {
                Text(
                    text = stringResource(R.string.consents_vendors_special_features_subtitle),
                    style = AppTheme.typography.bodyStyle()
                )
                // Same lookup as for purposes, but against the special-features catalog.
                it.forEach {
                    Text(
                        text = " \u2022 ${vendorsConsents.specialFeatures?.get(it.toInt())}",
                        style = AppTheme.typography.bodyStyle()
                    )
                }
            }
        }
    }
}

/**
 * Legitimate-interest ids are labelled from the same purposes catalog as consent purposes.
 */
@Composable
private fun DataTreatmentsBasedOnLegitimateInterest(vendorItem: VendorItem, vendorsConsents: VendorsConsents) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.sectionPadding()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.itemPadding()
                ),
            text = stringResource(R.string.consents_vendors_legit_interest_title),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleStyle()
        )

        // Unlike the consent section, there is no subtitle and no emptiness check, so an empty or
        // null list or a null catalog leaves just the title.
        vendorItem.legIntPurposes?.let { vendorPurposesList ->
            vendorsConsents.purposes?.let { purposesMap ->
                vendorPurposesList.forEach {
                    Text(
                        text = " \u2022 ${purposesMap[it.toInt()]}",
                        style = AppTheme.typography.bodyStyle()
                    )
                }
            }
        }
    }
}
