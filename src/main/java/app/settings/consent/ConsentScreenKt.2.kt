package app.settings.consent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import app.theme.AppTheme
import app.ui.custom.primaryButton
import app.ui.custom.secondaryButton
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.GlobalConsents
import com.welvelia.android.lordatia.model.VendorsConsents

// Global consent screen: sets the title, shows the consent list and the
// reject-all, accept-all and validate buttons.
@Composable
fun GlobalConsentScreen(
    setTitle: (String?) -> Unit,
    globalConsents: GlobalConsents?,
    vendorsConsents: VendorsConsents?,
    consentSectionHasSwitch: (ConsentSection) -> Boolean,
    getConsentSectionSwitchState: (ConsentSection) -> ToggleableState,
    onConsentSectionSwitchCheck: (ConsentSection, ConsentValue) -> Unit,
    onConsentItemSwitchCheck: (ConsentItem, ConsentValue) -> Unit,
    getVendorSectionSwitchState: () -> ToggleableState,
    onVendorSectionSwitchCheck: (ConsentValue) -> Unit,
    navigateTo: (ConsentDestination) -> Unit,
    onAllClick: (ConsentValue) -> Unit,
    onSaveClick: () -> Boolean,
) {
    // Runs on every recomposition, not once; a null globalConsents passes a null title.
    setTitle(globalConsents?.title)
    Column(
        modifier = Modifier
            .background(color = AppTheme.colorScheme.surface)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Read here so the validate action below can take the context.
        val context = LocalContext.current
        // Sets onSurface as the default content color for the list and the buttons.
        CompositionLocalProvider(
            LocalContentColor provides AppTheme.colorScheme.onSurface,
        ) {
            // weight(1f) gives the list only the height left after the divider and button block,
            // so the buttons stay pinned at the bottom and the list scrolls.
            LazyColumn(
                modifier = Modifier.weight(1f),
                content = ConsentListBuilder(
                    globalConsents,
                    vendorsConsents,
                    consentSectionHasSwitch,
                    getConsentSectionSwitchState,
                    onConsentSectionSwitchCheck,
                    onConsentItemSwitchCheck,
                    navigateTo,
                    getVendorSectionSwitchState,
                    onVendorSectionSwitchCheck
                )
            )
            Divider()
            Column(
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.horizontalPadding,
                    vertical = AppTheme.dimensions.verticalPadding,
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Keyed on onAllClick, so the wrapper is rebuilt only when that callback
                    // changes, not on each recomposition.
                    secondaryButton(
                        text = stringResource(id = R.string.consents_global_consents_reject_all),
                        onClick = remember(onAllClick) { NoConsentAction(onAllClick) },
                        modifier = Modifier
                            .weight(1f)
                    )
                    // Both buttons take weight 1f, so they share the row width equally; the gap
                    // matches the horizontal screen padding.
                    Spacer(modifier = Modifier.size(AppTheme.dimensions.horizontalPadding))
                    secondaryButton(
                        text = stringResource(id = R.string.consents_global_consents_accept_all),
                        onClick = remember(onAllClick) { YesConsentAction(onAllClick) },
                        modifier = Modifier
                            .weight(1f)
                    )
                }
                // Unlike the two actions above, this one is not remembered, so a new instance
                // wrapping onSaveClick and context is built on every recomposition.
                primaryButton(
                    text = stringResource(id = R.string.consents_global_consents_validate),
                    onClick = PromptIfDisabledAction(onSaveClick, context),
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }

        }
    }
}
