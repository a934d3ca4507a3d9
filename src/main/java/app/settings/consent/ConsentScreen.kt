package app.settings.consent

import android.content.Context
import android.widget.Toast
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
import app.theme.AppTheme
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents

/**
 * Toast needs a thread with a Looper, normally the main thread.
 */
fun showMissingChoicesError(context: Context) {
    Toast.makeText(
        context,
        context.resources.getString(R.string.consents_missing_choices_error),
        Toast.LENGTH_LONG
    ).show()
}

/**
 * The section title always shows, even when neither special purposes nor features render.
 */
@Composable
private fun renderAdditionalDataTreatments(
    item: VendorItem,
    consents: VendorsConsents
) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spaceLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_additional_treatment_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spaceSmall),
            style = AppTheme.typography.body,
            textAlign = TextAlign.Start
        )

        // special purposes
        if (!item.specialPurposes.isNullOrEmpty() && consents.specialPurposes != null) {
            Text(
                text = stringResource(R.string.consents_vendors_special_purposes_subtitle),
                style = AppTheme.typography.subtitle,
            )
            // The forEach and the indexing compile only because the guard above smart-casts both
            // nullable values to non-null.
            item.specialPurposes.forEach {
                Text(
                    text = " \u2022 ${consents.specialPurposes[it]}",
                    style = AppTheme.typography.subtitle,
                )
            }
        }
        // separator shown only when both special purposes and features are listed
        if (!item.specialPurposes.isNullOrEmpty() && consents.specialPurposes != null) {
            // These conditions must mirror the guards on both sections so the spacer never shows
            // next to an empty or hidden section.
            if (!item.features.isNullOrEmpty() && consents.features != null) {
                // Vertical padding applies to top and bottom, so this empty spacer is 2 ×
                // spaceSmall tall.
                Spacer(
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spaceSmall)
                )
            }
        }

        // features
        if (!item.features.isNullOrEmpty() && consents.features != null) {
            Text(
                text = stringResource(R.string.consents_vendors_features_subtitle),
                style = AppTheme.typography.subtitle
            )
            item.features.forEach {
                Text(
                    text = " \u2022 ${consents.features[it]}",
                    style = AppTheme.typography.subtitle
                )
            }
        }
    }
}

@Composable
private fun renderConfidentialityPolicy(
    item: VendorItem,
    onPolicyClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spaceLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title always shows; the link below is omitted when policyUrl is null.
        Text(
            text = stringResource(R.string.consents_vendors_policy_url_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spaceSmall),
            style = AppTheme.typography.body,
            textAlign = TextAlign.Start
        )

        // policy confidentiality link
        item.policyUrl?.let { url ->
            VendorLink(
                url = url,
                onClick = { onPolicyClick(url) }
            )
        }
    }
}
