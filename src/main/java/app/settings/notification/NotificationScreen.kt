/*
 * Renders the notification settings card from a NotificationViewModel's state. Three collected
 * states drive the UI. The push flag picks the heading and body strings. The newsletter flag sets
 * the switch. uiState feeds a dialog drawn after the card. Switch changes and dialog dismissal go
 * back to the view model through onCheckedChange and clearDialog. The link passes the current
 * context to NotificationSettingsOpener.
 */
package app.settings.notification

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.ui.custom.genericStateDialog
import app.ui.custom.Link
import app.ui.custom.ScreenState
import app.ui.custom.TextWithSwitch
import app.ui.custom.TitleCard
import com.welvelia.android.lordatia.R
import service.lookup.NotificationSettingsOpener

@Composable
fun NotificationScreen(){
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so state
    // survives recomposition.
    val notificationViewModel = viewModel<NotificationViewModel>()
    // collectAsState exposes the flow as Compose State, and reading its value below makes this
    // screen recompose on each change.
    val isPushEnabledState = notificationViewModel.pushConfig.collectAsState()
    val isNewsletterEnabledState = notificationViewModel.newsletterState.collectAsState()
    val state = notificationViewModel.uiState.collectAsState()
    TitleCard(title = stringResource(id = R.string.settings_notification)){

        // The enabled or disabled case only swaps string resources, and the layout stays the same.
        val sectionTitle = if(isNotificationsEnabled(isPushEnabledState)) R.string.settings_notifications_enabled else R.string.settings_notifications_disabled
        Text(
            text = stringResource(id = sectionTitle),
            modifier = Modifier
                .padding(
                    horizontal = AppTheme.dimensions.spacingXl,
                    vertical = AppTheme.dimensions.spacingMd
                ),
            style = AppTheme.typography.titleSmall2
        )
        val sectionText = if(isNotificationsEnabled(isPushEnabledState)) R.string.settings_notifications_enabled_text else R.string.settings_notifications_disabled_text
        Text(
            text = stringResource(id = sectionText),
            modifier = Modifier.padding(
                horizontal = AppTheme.dimensions.spacingXl
            ),
            style = AppTheme.typography.bodyMedium2
        )

        Link(
            modifier = Modifier.padding(top = AppTheme.dimensions.spacingMd),
            text = stringResource(R.string.settings_notifications_handle_app_notifications_text),
            onClick = { NotificationSettingsOpener.open(context) })

        TextWithSwitch(
            text = stringResource(id = R.string.settings_notifications_toggle_newsletters_label),
            checked = isNewsletterOn(isNewsletterEnabledState),
            onCheckedChange = notificationViewModel::onCheckedChange
        )
    }


    // This is called after TitleCard rather than inside it, so the dialog is not part of the
    // card's content. Its state comes straight from uiState.
    genericStateDialog(
        genericState = getErrorData(state),
        onDismiss = notificationViewModel::clearDialog)
}

/**
 * These helpers only read State.value, but they run during composition, so they still subscribe
 * the screen to changes.
 */
private fun isNotificationsEnabled(state: State<Boolean>) = state.value
private fun isNewsletterOn(state: State<Boolean>) = state.value
private fun getErrorData(state: State<ScreenState>) = state.value
