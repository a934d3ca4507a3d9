package app.settings.consent

import android.content.Context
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
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents
import app.theme.AppTheme
import app.ui.custom.primaryButton
import app.ui.custom.secondaryButton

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
