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
import app.ui.custom.GenericStateDialogs
import app.ui.custom.Link
import app.ui.custom.ScreenState
import app.ui.custom.TextWithSwitch
import app.ui.custom.TitleCard
import com.welvelia.android.lordatia.R
import service.lookup.NotificationSettingsOpener

@Composable
fun NotificationScreen(){
    val context = LocalContext.current
    // The view model is kept by the nearest ViewModelStoreOwner, so it and its state outlive
    // recomposition.
    val notificationViewModel = viewModel<NotificationViewModel>()
    val isPushEnabledState = notificationViewModel.pushConfig.collectAsState()
    val isNewsletterEnabledState = notificationViewModel.newsletterState.collectAsState()
    val state = notificationViewModel.uiState.collectAsState()
    TitleCard(title = stringResource(id = R.string.settings_notification)){

        // Title and body text read the same push state, so they always switch together.
        val sectionTitle = if(isNotificationsEnabled(isPushEnabledState)) R.string.settings_notifications_enabled else R.string.settings_notifications_disabled
        Text(
            text = stringResource(id = sectionTitle),
            modifier = Modifier
                .padding(
                    horizontal = AppTheme.dimensions.paddingHorizontal,
                    vertical = AppTheme.dimensions.paddingVertical
                ),
            style = AppTheme.typography.titleStyle
        )
        val sectionText = if(isNotificationsEnabled(isPushEnabledState)) R.string.settings_notifications_enabled_text else R.string.settings_notifications_disabled_text
        Text(
            text = stringResource(id = sectionText),
            modifier = Modifier.padding(
                horizontal = AppTheme.dimensions.paddingHorizontal
            ),
            style = AppTheme.typography.bodyStyle
        )

        Link(
            modifier = Modifier.padding(top = AppTheme.dimensions.paddingTop),
            text = stringResource(R.string.settings_notifications_handle_app_notifications_text),
            onClick = { NotificationSettingsOpener.open(context) })

        // The switch shows newsletterState rather than its own value, so it moves only after the
        // view model updates that state.
        TextWithSwitch(
            label = stringResource(id = R.string.settings_notifications_toggle_newsletters_label),
            isChecked = isNewsletterOn(isNewsletterEnabledState),
            onCheckChanged = notificationViewModel::onCheckedChange
        )
    }


    // The dialog sits outside the card and follows uiState; dismissing it calls resetErrorData.
    GenericStateDialogs.genericStateDialog(
        screenState = getErrorData(state),
        onDialogDismiss = notificationViewModel::clearDialog) { }
}

/**
 * Reading value during composition makes the screen recompose when that state changes.
 */
private fun isNotificationsEnabled(state: State<Boolean>) = state.value
private fun isNewsletterOn(state: State<Boolean>) = state.value
private fun getErrorData(state: State<ScreenState>) = state.value
