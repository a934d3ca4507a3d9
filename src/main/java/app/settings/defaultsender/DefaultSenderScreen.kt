/*
 * Shows a titled, scrollable list of sender addresses from SettingsDefaultSenderViewModel and lets
 * the user pick one. DefaultSenderScreen collects the view model's sender list and UI state as
 * Compose state, so each new emission recomposes the list or the dialog. Each row is drawn by
 * SenderItem, whose tap passes its address to onSenderSelected. Dismissing the dialog calls reset.
 */
package app.settings.defaultsender

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.ui.custom.ScreenState
import app.ui.custom.SeparatedColumnItems
import app.ui.custom.TitleCard
import app.ui.custom.genericStateDialog
import com.welvelia.android.lordatia.R
import mail.model.FromAddress

@Composable
fun DefaultSenderScreen() {
    val viewModel: SettingsDefaultSenderViewModel = viewModel()
    // The value is read in unwrapSenders during composition, which ties recomposition to each new
    // list.
    val senderState = viewModel.senderList.collectAsState()
    val errorState = viewModel.uiStateFlow.collectAsState()
    TitleCard(title = stringResource(id = R.string.settings_default_sender_title)) {
        SeparatedColumnItems(
            modifier = Modifier.verticalScroll(
                state = rememberScrollState()
            ),
            items = unwrapSenders(senderState),
        ) { sender ->
            SenderItem(sender = sender, onClick = viewModel::onSenderSelected)
        }
    }
    // This is placed outside TitleCard, so the dialog gets whatever state the view model last
    // emitted, independent of the list.
    genericStateDialog(
        genericState = getErrorData(errorState),
        onDismiss = viewModel::reset
    )
}

private fun unwrapSenders(senderList: State<List<FromAddress>>) = senderList.value

private fun getErrorData(errorState: State<ScreenState>) = errorState.value

@Composable
fun SenderItem(
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd
    ),
    minHeight: Dp = 64.dp,
    onClick: (FromAddress) -> Unit = {},
    sender: FromAddress
) {
    val text = sender.toRecipient().formattedAddress
    // Because clickable comes before padding, the padded area is tappable too. The 64dp minimum
    // includes that padding.
    Row(
        modifier = modifier
            .clickable { onClick(sender) }
            .defaultMinSize(minHeight = minHeight)
            .padding(values),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all width left over after the icon, so a long address is cut
        // to one ellipsized line instead of pushing the check off the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.bodyMedium2,
        )
        // The icon is laid out for every sender, so all rows keep the same shape. Only the sender
        // with userDefault gets the secondary tint, and the others take the surface colour.
        Icon(
            painter = painterResource(R.drawable.ic_check_ok), contentDescription = null,
            modifier = Modifier.padding(AppTheme.dimensions.spacingXl),
            tint = if (sender.userDefault) AppTheme.colorScheme.secondary else AppTheme.colorScheme.surface
        )
    }
}
