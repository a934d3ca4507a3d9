/*
 * Builds the Compose screens of a consent flow and routes every user choice to a ConsentViewModel.
 * ConsentScreen collects the view model's state and shows one of three steps (introduction, global
 * consents, vendors), chosen by the last entry of the position history. Each screen gets a slice
 * of that state plus view-model method references as callbacks; switches display the values they
 * are given and only report changes, so a change appears once the view model emits new state.
 * Expandable rows keep their open or closed flag in rememberSaveable, and vendor detail blocks are
 * composed only when their data is present. ConsentAction binds a fixed ConsentValue to a callback
 * so that it can serve as a button click handler.
 */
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
import app.ui.custom.PrimaryButton
import app.ui.custom.SecondaryButton
import com.welvelia.android.lordatia.model.Introduction
import app.theme.SFRTheme
import androidx.compose.material3.Divider
import androidx.compose.ui.state.ToggleableState
import app.mail.DateFormatter
import app.ui.custom.SeparatedColumnItems
import com.welvelia.android.lordatia.model.ConsentSection
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.remember
import com.welvelia.android.lordatia.model.GlobalConsents

/**
 * Shows the localized missing-choices message as a long toast; Toast needs a thread with a Looper,
 * so call this from the main thread, for example from a click handler.
 */
fun showMissingChoicesError(context: Context) {
    Toast.makeText(
        context,
        context.resources.getString(R.string.consents_missing_choices_error),
        Toast.LENGTH_LONG
    ).show()
}

/**
 * Lists a vendor's special purposes and features as bullet lines under one title, looking up each
 * id in the name maps of consents. A group appears only when the vendor's id list is non-empty and
 * the matching map is non-null. The title is always drawn, which is why VendorItemDisplay calls
 * this only when at least one group qualifies.
 */
@Composable
private fun renderAdditionalDataTreatments(
    item: VendorItem,
    consents: VendorsConsents
) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_additional_treatment_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
            style = AppTheme.typography.bodyMedium2,
            textAlign = TextAlign.Start
        )

        // special purposes
        if (!item.specialPurposes.isNullOrEmpty() && consents.specialPurposes != null) {
            Text(
                text = stringResource(R.string.consents_vendors_special_purposes_subtitle),
                style = AppTheme.typography.bodySmall2,
            )
            // Each id is used as a key into the specialPurposes map, and the value found is placed
            // after a bullet; lines keep the order of the vendor's list.
            item.specialPurposes.forEach {
                Text(
                    text = " \u2022 ${consents.specialPurposes[it]}",
                    style = AppTheme.typography.bodySmall2,
                )
            }
        }
        // separator shown only when both special purposes and features are listed
        if (!item.specialPurposes.isNullOrEmpty() && consents.specialPurposes != null) {
            if (!item.features.isNullOrEmpty() && consents.features != null) {
                Spacer(
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm)
                )
            }
        }

        // features
        if (!item.features.isNullOrEmpty() && consents.features != null) {
            Text(
                text = stringResource(R.string.consents_vendors_features_subtitle),
                style = AppTheme.typography.bodySmall2
            )
            // Same lookup as for special purposes: for example, features [2, 5] give two bullet
            // lines holding the names stored under keys 2 and 5.
            item.features.forEach {
                Text(
                    text = " \u2022 ${consents.features[it]}",
                    style = AppTheme.typography.bodySmall2
                )
            }
        }
    }
}

/**
 * Shows the privacy policy heading and, when policyUrl is non-null, the URL as clickable text that
 * passes the URL to onPolicyClick. VendorItemDisplay calls this only for a non-null URL, so there
 * the heading never appears alone.
 */
@Composable
private fun renderConfidentialityPolicy(
    item: VendorItem,
    onPolicyClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_policy_url_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
            style = AppTheme.typography.bodyMedium2,
            textAlign = TextAlign.Start
        )

        // policy confidentiality link
        item.policyUrl?.let { url ->
            VendorLink(
                text = url,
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
    val isToggled = rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clickable comes before padding in the chain, so the padded area of the header is part of
        // the tap target.
        Row(
            modifier = Modifier
                .clickable {
                    isExpanded = !isExpanded
                    // Each expand or collapse resets isToggled, so the next time the row opens,
                    // the legal part starts from the state that Crossfade maps to 0f.
                    isToggled.value = false
                }
                .background(AppTheme.colorScheme.background)
                .padding(AppTheme.dimensions.horizontalPadding, AppTheme.dimensions.verticalPadding),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The chevron points down while the row is collapsed and up while it is expanded.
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

            Text(
                text = item.question ?: "",
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = 0.dp)
                    .weight(1f),
                style = AppTheme.typography.titleMedium2
            )

            // With a null currentValue no switch is drawn. Otherwise the switch shows the
            // converted value and reports each change, converted back to a ConsentValue, together
            // with the item. The row keeps no copy of the value, so the switch moves only when the
            // caller supplies an updated item.
            item.currentValue?.let {
                TriStateSwitch(
                    it.toToggleableState(),
                    onCheckedChange = { newState ->
                        onValueChange(item, newState.toConsentValue())
                    }
                )
            }
        }

        // Only the opening is animated, with a 250 ms fade-in; ExitTransition.None removes the
        // content at once on collapse.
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
                    style = AppTheme.typography.bodyMedium2,
                )

                // The legal block is offered only for non-null, non-empty legal text; otherwise
                // the expanded row shows just the description.
                item.descriptionLegal?.let { legal ->
                    if (legal.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))

                        // Crossfade switches between two targets, 0f and 1f, derived from
                        // isToggled. ConsentItemDetails receives the current target and the
                        // MutableState itself, so it can both read the flag and change it.
                        Crossfade(
                            targetState = if (isToggled.value) 1.0f else 0.0f,
                            animationSpec = tween(250)
                        ) { state ->
                            ConsentItemDetails(state, legal, isToggled)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Root of the consent flow. viewModel() returns the ConsentViewModel tied to the current
 * ViewModelStoreOwner, so the same instance and its state survive recomposition and configuration
 * changes. uploadConsentsAsync is only forwarded to the view model's acceptAll and
 * submitFromOthers calls, and navigateUp is only passed to navigateBack.
 */
@Composable
fun ConsentScreen(
    setTitle: (String?) -> Unit,
    uploadConsentsAsync: (MailSource, SetConsent) -> Deferred<Boolean>,
    navigateUp: () -> Boolean,
    onUrlClick: (String) -> Unit
) {
    // create view model that retrieves consent
    val consentViewModel: ConsentViewModel = viewModel()
    // collectAsState recomposes this function on each emission of the state flow, so a new step or
    // a changed value in the view model redraws the visible screen.
    val state by consentViewModel.consentStateFlow.collectAsState()

    // full-screen container
    Box(Modifier.fillMaxSize()) {

        // display screen according to current consent step
        when (state.positionHistory.last()) {
            // The visible step is the last entry of positionHistory; last() throws on an empty
            // list, so the history must hold at least one step. Accept all and deny all both call
            // acceptAll and differ only in passing ConsentValue.YES or ConsentValue.NO.
            ConsentStep.INTRODUCTION -> IntroductionScreen(
                setTitle,
                state.accountName,
                state.consent.introduction,
                onUrlClick,
                consentViewModel::pushScreen,
                onAcceptAllClick = { consentViewModel.acceptAll(ConsentValue.YES, uploadConsentsAsync) },
                onDenyAllClick = { consentViewModel.acceptAll(ConsentValue.NO, uploadConsentsAsync) }
            )

            // The vendor-wide getter and setter given here are the same ones passed to
            // VendorConsentScreen, so both screens read and change one piece of view model state.
            ConsentStep.GLOBALS -> GlobalConsentScreen(
                setTitle,
                state.consent.globalConsents,
                state.consent.vendorsConsents,
                consentSectionHasSwitch = consentViewModel::hasAnswered,
                getConsentSectionSwitchState = consentViewModel::sectionToggleState,
                onConsentSectionSwitchCheck = consentViewModel::setSectionValue,
                onConsentItemSwitchCheck = consentViewModel::setConsentItemValue,
                getVendorSectionSwitchState = consentViewModel::vendorsToggleState,
                onVendorSectionSwitchCheck = consentViewModel::setVendorsValue,
                navigateTo = consentViewModel::pushScreen,
                onAllClick = consentViewModel::setAllConsents,
                onSaveClick = { consentViewModel.submitFromOthers(uploadConsentsAsync) }
            )

            // The vendor step saves through submitFromOthers with the same upload function as the
            // global step.
            ConsentStep.VENDORS -> VendorConsentScreen(
                setTitle,
                state.consent.vendorsConsents,
                consentViewModel::vendorsToggleState,
                consentViewModel::setVendorsValue,
                consentViewModel::setVendorValue,
                onUrlClick,
                onSaveClick = { consentViewModel.submitFromOthers(uploadConsentsAsync) }
            )

            else -> {}
        }
    }

    BackHandler(enabled = false) {
        consentViewModel.navigateBack(navigateUp)
    }
}

/**
 * Titled list of the vendor's retention entries, one bullet per entry. With a null list only the
 * title shows, so VendorItemDisplay calls this only for a non-empty list.
 */
@Composable
fun DataRetentionView(vendorItem: VendorItem) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.spacingMd
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.spacingSm
                ),
            text = stringResource(R.string.consents_vendors_data_retention),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleMedium2
        )

        vendorItem.dataRetention?.forEach {
            Text(
                text = " \u2022 $it",
                style = AppTheme.typography.bodyMedium2
            )
        }

    }
}

/**
 * Lists the purposes and special features that rest on consent, converting each id with toInt() to
 * look it up in the matching name map of vendorsConsents. A group needs a non-empty id list and a
 * non-null map, and the Spacer between groups needs both groups. VendorItemDisplay calls this when
 * at least one group qualifies, so there the title never stands alone.
 */
@Composable
private fun DataTreatmentsBasedOnConsent(vendorItem: VendorItem, vendorsConsents: VendorsConsents) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.spacingMd
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.spacingSm
                ),
            text = stringResource(R.string.consents_vendors_usage_consent_title),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleMedium2
        )

        vendorItem.purposes?.let {
            if (it.isNotEmpty() && vendorsConsents.purposes != null) {
                Text(
                    text = stringResource(R.string.consents_vendors_purposes_subtitle),
                    style = AppTheme.typography.bodyMedium2
                )
                it.forEach {
                    // For example, purposes [1, 4] produce two bullets holding the names stored
                    // under keys 1 and 4.
                    Text(
                        text = " \u2022 ${vendorsConsents.purposes?.get(it.toInt())}",
                        style = AppTheme.typography.bodyMedium2
                    )
                }
            }
        }

        // Separates the purposes from the special features when both are shown
        vendorItem.purposes?.let {
            if (it.isNotEmpty() && vendorsConsents.purposes != null) {
                vendorItem.specialFeatures?.let {
                    if (it.isNotEmpty() && vendorsConsents.specialFeatures != null) {
                        Spacer(
                            modifier = Modifier.padding(
                                vertical = AppTheme.dimensions.spacingSm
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
                    style = AppTheme.typography.bodyMedium2
                )
                it.forEach {
                    Text(
                        text = " \u2022 ${vendorsConsents.specialFeatures?.get(it.toInt())}",
                        style = AppTheme.typography.bodyMedium2
                    )
                }
            }
        }
    }
}

/**
 * Lists the legitimate-interest purposes, naming each id from the same purposes map that the
 * consent list uses. If the id list or the map is null, only the title shows; VendorItemDisplay
 * calls this only when the list is non-empty and the map is present.
 */
@Composable
private fun DataTreatmentsBasedOnLegitimateInterest(vendorItem: VendorItem, vendorsConsents: VendorsConsents) {
    Column(
        modifier = Modifier
            .padding(
                vertical = AppTheme.dimensions.spacingMd
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .padding(
                    vertical = AppTheme.dimensions.spacingSm
                ),
            text = stringResource(R.string.consents_vendors_legit_interest_title),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.titleMedium2
        )

        vendorItem.legIntPurposes?.let { vendorPurposesList ->
            vendorsConsents.purposes?.let { purposesMap ->
                vendorPurposesList.forEach {
                    Text(
                        text = " \u2022 ${purposesMap[it.toInt()]}",
                        style = AppTheme.typography.bodyMedium2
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
    // setTitle runs on every composition of this screen, so the top bar title is set back to the
    // app name each time it recomposes.
    setTitle(stringResource(R.string.app_name))
    Column(
        modifier = Modifier
            .background(color = AppTheme.colorScheme.surface)
            .fillMaxSize()
            .padding(
                horizontal = AppTheme.dimensions.horizontalPadding,
                vertical = AppTheme.dimensions.spacingSm
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // LocalContext.current can only be read during composition, so the Context is captured
        // here for the click actions built further down.
        val context = LocalContext.current
        // Texts and icons below that get no color from their own arguments or style read
        // LocalContentColor, which is provided here as onSurface.
        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
            // Link to deny all.
            Text(
                text = stringResource(R.string.privacy_link_deny_all),
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable(onClick = PromptIfDisabledAction(onDenyAllClick, context))
                    .padding(vertical = AppTheme.dimensions.spacingSm),
                textDecoration = TextDecoration.Underline,
                style = AppTheme.typography.bodyMedium2
            )

            // Account name.
            Text(
                text = accountName,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = AppTheme.dimensions.spacingSm),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyMedium2
            )

            // Privacy title.
            Text(
                text = stringResource(
                    R.string.privacy_title,
                    stringResource(R.string.app_name)
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = AppTheme.dimensions.spacingSm),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge2
            )

            // The intro title and description fall back to empty text when introduction or the
            // field is null. The description takes the remaining height through weight(1f) and
            // scrolls inside it, which keeps the links and buttons below it visible.
            Text(
                text = introduction?.title.orEmpty(),
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
                style = AppTheme.typography.bodyMedium2,
            )

            // Privacy description.
            Text(
                text = introduction?.description.orEmpty(),
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = AppTheme.dimensions.spacingLg)
                    .verticalScroll(rememberScrollState())
            )

            // The url captured here is the value that onUrlClick receives when the link is tapped;
            // for example, a URL of "  " shows no link.
            introduction?.cookies_policy_url?.takeIf { it.isNotBlank() }?.let { url ->
                // Cookies policy link, shown only for a non-blank URL.
                Link(
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
                    text = stringResource(R.string.privacy_link_policy),
                    onClick = { onUrlClick(url) }
                )
            }

            // Vendors link.
            Link(
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
                text = stringResource(R.string.privacy_link_vendors),
                onClick = VendorsTabAction(navigateTo)
            )

            Spacer(modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm))

            // Accept all and the deny-all link both wrap their callback in PromptIfDisabledAction
            // with the same captured Context, so they take the same click path.
            PrimaryButton(
                text = stringResource(id = R.string.privacy_details_accept_all),
                onClick = PromptIfDisabledAction(onAcceptAllClick, context),
                modifier = Modifier.fillMaxWidth()
            )
            // Details opens its step through GlobalsTabAction, while the vendors link uses
            // VendorsTabAction; both are built on the same navigateTo.
            SecondaryButton(
                text = stringResource(R.string.privacy_link_consent_details),
                onClick = GlobalsTabAction(navigateTo),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// Draws one vendor's expandable row with its details, consent toggles and links.
@Composable
internal fun VendorItemDisplay(vendorItem : VendorItem,
                               vendorConsents: VendorsConsents,
                               onVendorItemSwitchCheck:(VendorItem, ConsentValue)->Unit,
                               onUrlClick:(String)->Unit) {

    // Per-row expansion flag, collapsed by default and saved with rememberSaveable so that it
    // survives configuration changes.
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

            Text(vendorItem.name ?: "",
                modifier = Modifier
                    .padding(horizontal = SFRTheme.dimensions.horizontalPadding)
                    .weight(1f),
                style = SFRTheme.typography.bodyMedium2
            )

            // No switch is drawn when currentValue is null; the check lets toToggleableState be
            // called on the non-null value.
            if (vendorItem.currentValue != null) {
                val toggleState = vendorItem.currentValue.toToggleableState()

                TriStateSwitch(state = toggleState, onCheckedChange = {
                    // The callback gets the tapped item and the converted value.
                    onVendorItemSwitchCheck(
                        vendorItem,
                        it.toConsentValue()
                    )
                })
            }

        }
        // As in ConsentItemDisplay, the details fade in over 250 ms and disappear at once on
        // collapse.
        AnimatedVisibility(visible = isExpanded,
            enter = fadeIn(animationSpec= tween(250)),
            exit = ExitTransition.None,
            ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = SFRTheme.dimensions.horizontalPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                Spacer(modifier = Modifier.height(SFRTheme.dimensions.verticalPadding))

                // The policy block is composed only when the vendor has a policy URL.
                vendorItem.policyUrl?.let {
                    renderConfidentialityPolicy(vendorItem,onUrlClick )
                }

                // The if/else if composes DataTreatmentsBasedOnConsent at most once: when purposes
                // qualify, or else when only special features do; it then checks each group
                // itself. For example, with empty purposes and specialFeatures [1] backed by a
                // map, the second branch runs and only special features are shown.
                if (vendorItem.purposes.isNullOrEmpty().not() && vendorConsents.purposes != null) {

                    DataTreatmentsBasedOnConsent(vendorItem,vendorConsents)

                } else if ( vendorItem.specialFeatures.isNullOrEmpty().not() && vendorConsents.specialFeatures != null) {
                    DataTreatmentsBasedOnConsent(vendorItem,vendorConsents)
                }

                // Purposes processed under legitimate interest
                if (vendorItem.legIntPurposes.isNullOrEmpty().not()
                    && vendorConsents.purposes != null) {
                    DataTreatmentsBasedOnLegitimateInterest(vendorItem, vendorConsents)
                }

                // The same single-call pattern applies to special purposes and features through
                // renderAdditionalDataTreatments.
                if (vendorItem.specialPurposes.isNullOrEmpty().not()
                    && vendorConsents.specialPurposes != null) {
                    renderAdditionalDataTreatments(vendorItem, vendorConsents)

                } else if (vendorItem.features.isNullOrEmpty().not()
                    && vendorConsents.features != null) {
                    renderAdditionalDataTreatments(vendorItem, vendorConsents)
                }

                // Data declaration, and retention below, need a non-empty list; a null or empty
                // list skips the block.
                vendorItem.dataDeclaration?.takeIf { it.isNotEmpty() }?.let {
                    DataDeclarationView(vendorItem)
                }

                // The cookie duration is shown only for a value above zero: 86400 passes, while 0,
                // a negative value or null is skipped.
                if (vendorItem.cookieMaxAgeSeconds != null && (vendorItem.cookieMaxAgeSeconds?.toFloat() ?: -1F) > 0F) {
                    CookieConservation(vendorItem)
                }

                vendorItem.dataRetention?.takeIf { it.isNotEmpty() }?.let {
                    DataRetentionView(vendorItem)
                }

                // Stored-element details need a non-empty disclosure list; entries without an
                // identifier are dropped inside StoredElementDetails.
                if (vendorItem.deviceStorageDisclosure.isNullOrEmpty().not()) {
                    StoredElementDetails(vendorItem, vendorConsents)
                }

                Spacer(modifier = Modifier.height(SFRTheme.dimensions.spacingMd))
            }
        }
    }
}

/**
 * Plain clickable text in the primary color; VendorItemDisplay uses it, through
 * renderConfidentialityPolicy, for the vendor's policy URL.
 */
@Composable
internal fun VendorLink(text: String, onClick: ()->Unit) {
    Text(text,
        modifier = Modifier.clickable(onClick = onClick),
        color = SFRTheme.colorScheme.primary,
        style = SFRTheme.typography.bodyMedium2
    )
}

/**
 * One consent section: a title row with an optional section-wide switch, an optional description,
 * and its items separated by dividers. The switch state comes from getConsentSectionSwitchState on
 * each composition, so the switch shows whatever the caller's state holds; the section keeps no
 * state of its own.
 */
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
                horizontal = AppTheme.dimensions.spacingMd,
                vertical = AppTheme.dimensions.spacingSm
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = consentSection.title ?: "",
                modifier = Modifier
                    .weight(1f),
                style = AppTheme.typography.titleMedium2
            )
            // showToggle hides both the label and the switch together.
            if (showToggle) {
                Text(
                    text = stringResource(id = R.string.consents_title_item_toggle_text), modifier = Modifier.padding(
                        horizontal = AppTheme.dimensions.spacingMd
                    ),
                    style = AppTheme.typography.labelLarge2
                )
                TriStateSwitch(
                    state = getConsentSectionSwitchState.invoke(consentSection),
                    onCheckedChange = {
                        onConsentSectionSwitchCheck.invoke(consentSection, it.toConsentValue())
                    }
                )
            }
        }
        // A null, empty or whitespace-only description shows nothing.
        consentSection.description?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = consentSection.description,
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.spacingMd,
                    vertical = AppTheme.dimensions.spacingSm
                ),
                style = AppTheme.typography.bodySmall2,
            )
        }
        // A null consents list leaves only the header; each item gets its own ConsentItemDisplay,
        // and all items share one item callback.
        consentSection.consents?.let { consents ->
            SeparatedColumnItems(
                items = consents,
                modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
                separator = { Divider() }
            ) {
                ConsentItemDisplay(it, onConsentItemSwitchCheck)
            }
        }
    }
}

/**
 * Shows a heading and the vendor's cookie lifetime, converted with toLong() and formatted by a
 * DateFormatter built from the current resources. VendorItemDisplay calls this only for a positive
 * value.
 */
@Composable
private fun CookieConservation(item: VendorItem) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm)
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_stored_element_cookie_conservation),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLg),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyMedium2
        )
        item.cookieMaxAgeSeconds?.let {
            Text(
                text = DateFormatter(context.resources).formatDuration(it.toLong()),
                style = AppTheme.typography.bodySmall2
            )
        }
    }
}

/**
 * Heading plus one bullet per data declaration entry, each printed as it is; a null list shows
 * only the heading.
 */
@Composable
private fun DataDeclarationView(item: VendorItem) {
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm)
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_data_declaration),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLg),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyMedium2
        )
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
    navigateTo: (ConsentStep) -> Unit,
    onAllClick: (ConsentValue) -> Unit,
    onSaveClick: () -> Boolean,
) {
    // The title comes from globalConsents and is null when globalConsents is null; this setTitle
    // accepts null.
    setTitle(globalConsents?.title)
    Column(
        modifier = Modifier
            .background(color = AppTheme.colorScheme.surface)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val context = LocalContext.current
        CompositionLocalProvider(
            LocalContentColor provides AppTheme.colorScheme.onSurface,
        ) {
            // The list takes the remaining height through weight(1f), so the divider and buttons
            // stay pinned below it. ConsentListBuilder turns the data and callbacks into the
            // LazyListScope content.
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
                    // remember keyed on onAllClick keeps one action object while that callback
                    // stays the same, and builds a new one when it changes.
                    SecondaryButton(
                        text = stringResource(id = R.string.consents_global_consents_reject_all),
                        onClick = remember(onAllClick) { NoConsentAction(onAllClick) },
                        modifier = Modifier
                            .weight(1f)
                    )
                    Spacer(modifier = Modifier.size(AppTheme.dimensions.horizontalPadding))
                    // Accept all wraps the same onAllClick in YesConsentAction; only Validate is
                    // wired to onSaveClick.
                    SecondaryButton(
                        text = stringResource(id = R.string.consents_global_consents_accept_all),
                        onClick = remember(onAllClick) { YesConsentAction(onAllClick) },
                        modifier = Modifier
                            .weight(1f)
                    )
                }
                // Validate passes onSaveClick and the captured Context to PromptIfDisabledAction;
                // unlike the two buttons above, this action is created anew on each composition.
                PrimaryButton(
                    text = stringResource(id = R.string.consents_global_consents_validate),
                    onClick = PromptIfDisabledAction(onSaveClick, context),
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }

        }
    }
}

/**
 * Clickable row with a 24 dp right chevron and primary-colored text. clickable is appended after
 * the caller's modifier, so padding that the caller passes lies outside the tap area.
 */
@Composable
fun Link(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    Row(
        modifier = modifier.clickable {
            onClick()
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.privacy_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.primary
        )
        Text(text = text, color = AppTheme.colorScheme.primary, style = AppTheme.typography.bodyMedium2)
    }
}

/**
 * Lists the vendor's stored elements by identifier; tapping an identifier expands its type,
 * domain, lifetime and uses. Purpose ids are resolved through the purposes map of consents.
 */
@Composable
private fun StoredElementDetails(item: VendorItem, consents: VendorsConsents) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingSm),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.consents_vendors_details_on_stored_elements_title),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingMd),
            style = AppTheme.typography.titleMedium2,
            textAlign = TextAlign.Start
        )

        // An entry without an identifier is skipped, since the identifier is the only text that
        // can be tapped to expand it.
        item.deviceStorageDisclosure?.forEach { storage ->
            if (storage.identifier == null) return@forEach

            // Each entry gets its own saved expansion flag, created inside this Column.
            Column(horizontalAlignment = Alignment.Start) {
                // Tapping the identifier toggles the stored element's details
                var isExpanded by rememberSaveable { mutableStateOf(false) }
                Text(
                    text = storage.identifier!!,
                    modifier = Modifier
                        .padding(vertical = AppTheme.dimensions.spacingMd)
                        .clickable {
                            isExpanded = !isExpanded
                        },
                    style = AppTheme.typography.bodyMedium2,
                    textDecoration = TextDecoration.Underline,
                )

                if (isExpanded) {
                    // Each detail line shows its label followed by the value, or an empty string
                    // when the value is missing or empty.
                    Text(
                        text = if (!storage.type.isNullOrEmpty()) {
                            stringResource(R.string.consents_vendors_stored_element_type) + storage.type
                        } else { "" },
                        style = AppTheme.typography.bodyMedium2
                    )

                    // A domain of exactly "*" is treated like a missing one and gives an empty
                    // line.
                    Text(
                        text = if (!storage.domain.isNullOrEmpty() && storage.domain != "*") {
                            stringResource(R.string.consents_vendors_stored_element_domain) + storage.domain
                        } else { "" },
                        style = AppTheme.typography.bodyMedium2
                    )

                    // Only a positive max age is shown: 3600 is formatted by DateFormatter after
                    // the label, while 0 gives an empty line.
                    Text(
                        text = if (storage.maxAgeSeconds != null && storage.maxAgeSeconds!! > 0) {
                            stringResource(R.string.consents_vendors_stored_element_cookie_conservation) +
                                    DateFormatter(context.resources).formatDuration(storage.maxAgeSeconds!!)
                        } else { "" },
                        style = AppTheme.typography.bodyMedium2
                    )

                    Text(
                        text = if (!storage.purposes.isNullOrEmpty()) {
                            // Purpose ids are converted with toInt and looked up in
                            // consents.purposes, and mapNotNull drops ids that have no name. For
                            // example, ids [1, 9] with only 1 named give a single name after the
                            // label; a null map leaves the label with nothing after it.
                            stringResource(R.string.consents_vendors_stored_element_use) +
                                    storage.purposes!!.mapNotNull { consents.purposes?.get(it.toInt()) }
                                        .joinToString(", ")
                        } else { "" },
                        style = AppTheme.typography.bodyMedium2
                    )
                }
            }
        }
    }
}

/**
 * Vendor step. It always sets the title, which is null when vendorsConsents is null. Only for
 * non-null vendorsConsents does it show the vendor list with reject-all, accept-all and validate
 * actions; otherwise nothing else is composed.
 */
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
    setTitle(vendorsConsents?.title)

    if (vendorsConsents != null) {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.surface)
                .fillMaxSize()
        ) {
            val context = LocalContext.current
            CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
                LazyColumn(
                    modifier = Modifier.weight(1f)
                ) {
                    // VendorsListContent returns a function that takes a LazyListScope; calling it
                    // with this adds its items to this LazyColumn.
                    VendorsListContent(
                        vendorsConsents,
                        getVendorsSwitchState,
                        onVendorsSwitchCheck,
                        onVendorItemSwitchCheck,
                        onUrlClick
                    )(this)
                }
                Divider()
                // The padding arguments are positional: spacingSm horizontally and verticalPadding
                // vertically.
                Column(
                    Modifier.padding(
                        AppTheme.dimensions.spacingSm,
                        AppTheme.dimensions.verticalPadding
                    )
                ) {
                    Row() {
                        SecondaryButton(
                            stringResource(id = R.string.consents_global_consents_reject_all),
                            remember(onVendorsSwitchCheck) {
                                // Reject and accept both wrap the vendor-wide setter and are
                                // remembered per setter instance, as the global screen's buttons
                                // are.
                                RejectConsentAction(
                                    onVendorsSwitchCheck
                                )
                            },
                            Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.size(AppTheme.dimensions.spacingSm))
                        SecondaryButton(
                            stringResource(id = R.string.consents_global_consents_accept_all),
                            remember(onVendorsSwitchCheck) {
                                AcceptConsentAction(
                                    onVendorsSwitchCheck
                                )
                            },
                            Modifier.weight(1f)
                        )
                    }
                    // Save goes through ConsentPromptAction with the Context captured above, and
                    // is rebuilt on each composition.
                    PrimaryButton(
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
 * Function object whose value and callback are fixed at construction, so invoke takes no
 * arguments. Because it implements () -> Unit, an instance can be passed directly as an onClick
 * handler.
 */
abstract class ConsentAction(
    private val consentValue: ConsentValue,
    private val function: (ConsentValue) -> Unit,
) : () -> Unit {

    /**
     * Every invocation passes the same stored value: an instance built with ConsentValue.NO calls
     * function(ConsentValue.NO) on each click.
     */
    override fun invoke(): Unit = function(consentValue)
}
