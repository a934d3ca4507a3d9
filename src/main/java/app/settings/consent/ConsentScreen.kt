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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentValue
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welvelia.android.lordatia.model.SetConsent
import kotlinx.coroutines.Deferred
import mail.model.MailSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration
import app.ui.custom.primaryButton
import app.ui.custom.secondaryButton
import com.welvelia.android.lordatia.model.Introduction
import app.theme.SFRTheme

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

// Expandable consent row: a tri-state switch for the value, and the description
// with the legal text shown once the row is expanded.
@Composable
private fun ConsentItemDisplay(
    item: ConsentItem,
    onValueChange: (ConsentItem, ConsentValue) -> Unit
) {
    // Gestion de l'état d'expansion
    var isExpanded by rememberSaveable { mutableStateOf(false) }

    // Gestion de l'état du détail complet
    var isToggled by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .clickable {
                    // Tapping anywhere in the header toggles expansion. Both flags are
                    // rememberSaveable, so they survive configuration changes.
                    isExpanded = !isExpanded
                    // Each expand or collapse resets the legal detail to its untoggled state, so
                    // reopening a row never shows it already toggled.
                    isToggled = false
                }
                .background(AppTheme.colorScheme.background)
                .padding(AppTheme.dimensions.horizontalPadding, AppTheme.dimensions.verticalPadding),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Icon(
                painter = painterResource(
                    id = if (isExpanded == false)
                        R.drawable.privacy_chevron_down
                    else R.drawable.privacy_chevron_up,
                ),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = AppTheme.colorScheme.primary,
            )

            // weight(1f) makes the question take the remaining width, which keeps the switch at
            // the row's end. A null question renders as empty text.
            Text(
                text = item.question ?: "",
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = 0.dp)
                    .weight(1f),
                style = AppTheme.typography.title
            )

            // The switch is drawn only when currentValue is non-null. The callback passes the
            // unchanged item and the new value, and the caller applies the change.
            item.currentValue?.let {
                TriStateSwitch(
                    it.toToggleableState(),
                    onClick = { newState ->
                        onValueChange(item, newState.toConsentValue())
                    }
                )
            }
        }

        // The body fades in over 250 ms but vanishes at once on collapse, because
        // ExitTransition.None is used.
        AnimatedVisibility(
            visible = isExpanded,
            enter = fadeIn(tween(250)),
            exit = ExitTransition.None
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.verticalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.description ?: "",
                    style = AppTheme.typography.body,
                )

                // Legal text, and its 8 dp spacer, appear only when descriptionLegal is non-null
                // and non-empty, so there is no stray gap otherwise.
                item.descriptionLegal?.let { legal ->
                    if (legal.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))

                        // The target flips between 0 and 1 as isToggled changes, which drives a
                        // 250 ms crossfade.
                        Crossfade(
                            targetState = if (isToggled) 1.0f else 0.0f,
                            animationSpec = tween(250)
                        ) { state ->
                            ConsentItemDetails(isToggled, legal)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the consent step at the top of the view model's navigation history. The view model is
 * scoped to the nearest ViewModelStoreOwner, so its state outlives recomposition.
 */
@Composable
fun ConsentScreen(
    setTitle: (String) -> Unit,
    uploadConsentsAsync: (MailSource, SetConsent) -> Deferred<Boolean>,
    navigateUp: () -> Boolean,
    onUrlClick: (String) -> Unit
) {
    // create view model that retrieves consent
    val consentViewModel: ConsentViewModel = viewModel()
    // collectAsState with no initial value needs a StateFlow. positionHistory must never be empty,
    // because last() throws on an empty list.
    val state by consentViewModel.consentStateFlow.collectAsState()

    // full-screen container
    Box(Modifier.fillMaxSize()) {

        // display screen according to current consent step
        when (state.positionHistory.last()) {
            // Both answers apply one value to every consent and upload it in a single call.
            ConsentStep.INTRODUCTION -> IntroductionScreen(
                setTitle,
                state.accountName,
                state.consent.introduction,
                onUrlClick,
                consentViewModel::pushScreen,
                yes = { consentViewModel.acceptAll(ConsentValue.YES, uploadConsentsAsync) },
                no = { consentViewModel.acceptAll(ConsentValue.NO, uploadConsentsAsync) }
            )

            // Both detail screens share submitFromOthers as their disabled action.
            ConsentStep.GLOBALS -> globalConsentScreen(
                setTitle,
                state.consent.globalConsents,
                state.consent.vendorsConsents,
                sectionHasSwitch = consentViewModel::hasAnswered,
                sectionSwitchState = consentViewModel::sectionToggleState,
                sectionChange = consentViewModel::setSectionValue,
                itemChange = consentViewModel::setConsentItemValue,
                vendorsSwitchState = consentViewModel::vendorsToggleState,
                allVendorsChange = consentViewModel::setVendorsValue,
                navigate = consentViewModel::pushScreen,
                onAllClick = consentViewModel::setAllConsents,
                disabled = { consentViewModel.submitFromOthers(uploadConsentsAsync) }
            )

            ConsentStep.VENDORS -> VendorConsentScreen(
                setTitle,
                state.consent.vendorsConsents,
                consentViewModel::vendorsToggleState,
                consentViewModel::setVendorsValue,
                consentViewModel::setVendorValue,
                onUrlClick,
                disabled = { consentViewModel.submitFromOthers(uploadConsentsAsync) }
            )

            else -> {}
        }
    }

    // With enabled = false this handler never intercepts back, so navigateBack is not reached from
    // here.
    BackHandler(enabled = false) {
        consentViewModel.navigateBack(navigateUp)
    }
}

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

/**
 * Users introduction screen.
 *
 * @param setTitle function to set the top bar title.
 * @param accountName Name to be displayed on header.
 * @param introduction Information to be displayed.
 * @param onUrlClick onClick action.
 * @param navigateTo Navigation callback.
 * @param onAcceptAllClick Callback when user accept all clicked.
 * @param onDenyAllClick Callback when user deny all clicked.
 */
@Composable
internal fun IntroductionScreen(
    setTitle: (String) -> Unit,
    accountName: String,
    introduction: Introduction?,
    onUrlClick: (String) -> Unit,
    navigateTo: (ConsentStep) -> Unit,
    onAcceptAllClick: () -> Boolean,
    onDenyAllClick: () -> Boolean
) {
    // This runs on every recomposition, not once, so setTitle has to accept repeated calls with
    // the same title.
    setTitle(stringResource(R.string.app_name))
    // fillMaxSize gives the column a bounded height. The description's weight(1f) needs that to
    // take the leftover space and scroll on its own, which keeps the links and buttons below it on
    // screen.
    Column(
        modifier = Modifier
            .background(color = AppTheme.colorScheme.surface)
            .fillMaxSize()
            .padding(
                horizontal = AppTheme.dimensions.screenPadding,
                vertical = AppTheme.dimensions.spacing
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read here because LocalContext is only readable in composable scope, and the click
        // lambdas below are not composable.
        val context = LocalContext.current
        // Every Text below inherits onSurface as its default color, matching the surface
        // background, so none sets a color itself.
        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
            // Link to deny all.
            Text(
                text = stringResource(R.string.privacy_link_deny_all),
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable { onDenyAllClick.promptIfDisabled(context = context) }
                    .padding(vertical = AppTheme.dimensions.spacing),
                textDecoration = TextDecoration.Underline,
                style = AppTheme.typography.link
            )

            // Account name.
            Text(
                text = accountName,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = AppTheme.dimensions.spacing),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.link
            )

            // Privacy title.
            Text(
                text = stringResource(
                    R.string.privacy_title,
                    stringResource(R.string.app_name)
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = AppTheme.dimensions.spacing),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )

            // A null introduction or a null title renders as empty text, and the row still keeps
            // its padding.
            Text(
                text = introduction?.title.orEmpty(),
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacing),
                style = AppTheme.typography.body,
            )

            // Privacy description.
            Text(
                text = introduction?.description.orEmpty(),
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = AppTheme.dimensions.largeSpacing)
                    .verticalScroll(rememberScrollState())
            )

            // A null introduction or a null URL also hides the link. The click uses the URL
            // captured in this composition.
            introduction?.cookies_policy_url?.takeIf { it.isNotBlank() }?.let { url ->
                // Cookies policy link, shown only for a non-blank URL.
                Link(
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacing),
                    text = stringResource(R.string.privacy_link_policy),
                    onClick = { onUrlClick(url) }
                )
            }

            // Vendors link.
            Link(
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacing),
                text = stringResource(R.string.privacy_link_vendors),
                onClick = { navigateTo(ConsentStep.VendorsTab) }
            )

            // The Spacer's size comes only from its padding, so it is twice the spacing tall: with
            // a spacing of 8dp, it is 16dp.
            Spacer(modifier = Modifier.padding(vertical = AppTheme.dimensions.spacing))

            // Accept all goes through promptIfDisabled in the same way as deny all. The Boolean
            // result is not read here.
            primaryButton(
                text = stringResource(id = R.string.privacy_details_accept_all),
                onClick = { onAcceptAllClick.promptIfDisabled(context = context) },
                modifier = Modifier.fillMaxWidth()
            )
            secondaryButton(
                text = stringResource(R.string.privacy_link_consent_details),
                onClick = { navigateTo(ConsentStep.GlobalsTab) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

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
