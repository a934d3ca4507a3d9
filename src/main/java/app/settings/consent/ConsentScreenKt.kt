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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import app.ui.custom.primaryButton
import app.ui.custom.secondaryButton
import com.welvelia.android.lordatia.model.GlobalConsents
import com.welvelia.android.lordatia.model.VendorsConsents
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import android.content.Context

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

@Composable
fun VendorConsentScreen(
    setTitle: (String?) -> Unit,
    vendorsConsents: VendorsConsents?,
    getVendorsSwitchState: () -> ToggleableState,
    onVendorsSwitchCheck: (ConsentValue) -> Unit,
    onVendorItemSwitchCheck: (VendorItem, ConsentValue) -> Unit,
    onUrlClick: (String) -> Unit,
    onSaveClick: () -> Boolean
) {
    // Runs on every recomposition and passes null while vendorsConsents is null.
    setTitle(vendorsConsents?.title)

    // With no consents loaded, the screen renders nothing at all.
    if (vendorsConsents != null) {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.surface)
                .fillMaxSize()
        ) {
            // Read here so that ConsentPromptAction can resolve strings and show the toast.
            val context = LocalContext.current
            CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
                LazyColumn(
                    modifier = Modifier.weight(1f)
                ) {
                    VendorsListContent(
                        vendorsConsents,
                        getVendorsSwitchState,
                        onVendorsSwitchCheck,
                        onVendorItemSwitchCheck,
                        onUrlClick
                    ).buildVendorList(this)
                }
                Divider()
                Column(
                    Modifier.padding(
                        AppTheme.dimensions.spacing,
                        AppTheme.dimensions.verticalPadding
                    )
                ) {
                    Row() {
                        secondaryButton(
                            stringResource(id = R.string.consents_global_consents_reject_all),
                            remember(onVendorsSwitchCheck) {
                                RejectConsentAction(
                                    onVendorsSwitchCheck
                                )
                            },
                            Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.size(AppTheme.dimensions.spacing))
                        secondaryButton(
                            stringResource(id = R.string.consents_global_consents_accept_all),
                            remember(onVendorsSwitchCheck) {
                                AcceptConsentAction(
                                    onVendorsSwitchCheck
                                )
                            },
                            Modifier.weight(1f)
                        )
                    }
                    primaryButton(
                        stringResource(id = R.string.consents_global_consents_validate),
                        ConsentPromptAction(onSaveClick, context),
                        Modifier.fillMaxWidth()
                    )
                }
            }

        }
    }
}

/**
 * Implements () -> Unit so an instance can be handed straight to a button as its click handler.
 * Every call sends the same fixed consentValue.
 */
abstract class ConsentAction(
    private val consentValue: ConsentValue,
    private val function: (ConsentValue) -> Unit,
) : () -> Unit {

    override fun invoke(): Unit = function(consentValue)
}
