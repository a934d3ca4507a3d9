package app.settings.consent

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.SetConsent
import kotlinx.coroutines.Deferred
import mail.model.MailSource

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
