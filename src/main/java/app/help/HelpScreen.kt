/*
 * Renders the help screen as a scrolling list of two link cards, help and about, filled from the
 * view model's UI state, plus a reset confirmation dialog shown on demand. Each card link either
 * navigates to a destination or runs a reset callback. In the about card, that callback only asks
 * the view model to show the dialog. The dialog keeps its own switch state for keeping login ids
 * and hands it, together with the screen's restart callback, to the view model's reset. The
 * tutorial list is refreshed whenever the tablet layout check changes.
 */
package app.help

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import app.theme.AppTheme
import app.ui.custom.Link
import app.ui.custom.PrimaryButton
import app.ui.custom.SecondaryButton
import app.ui.custom.SeparatedColumn
import app.ui.custom.TextWithSwitch
import app.ui.custom.TitleCard
import app.view.ViewUtils
import com.welvelia.android.lordatia.R

/**
 * Turns each action into one link: Navigate actions pass their destination to navigateTo, and
 * Reset actions call restart, which defaults to a no-op.
 */
@Composable
fun HelpCard(
    title: String,
    helpActions: List<HelpAction>,
    navigateTo: (HelpDestination) -> Unit,
    restart: () -> Unit = {}
){
    TitleCard(title = title) {
        // Items are looked up by index, so count must equal the list size; an empty list yields no
        // links.
        SeparatedColumn(count = helpActions.size) { index ->
            val it = helpActions[index]
            Link(
                text = it.text.asString(),
                onClick = {
                    when(it.action){
                        is HelpActionKind.Navigate -> navigateTo(it.action.destination)
                        is HelpActionKind.Reset -> restart()
                    }
                }
            )
        }
    }
}

/**
 * restart is never handed to the cards; it only reaches the dialog and then the view model's
 * reset.
 */
@Composable
fun HelpScreen(
    navigateTo: (HelpDestination) -> Unit,
    restart: () -> Unit,
) {
    val viewModel: HelpViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val isTablet = ViewUtils.isTabletLayout(context)
    // Keyed on isTablet, so it runs on first composition and again only when the value flips, such
    // as after a configuration change.
    LaunchedEffect(isTablet){
        viewModel.updateTutorialListCollect(isTablet)
    }
    LazyColumn {
        item {
            // No restart is passed here, so any Reset action in helpItems falls back to the no-op
            // default.
            HelpCard(
                stringResource(R.string.help_header_help),
                uiState.helpItems,
                navigateTo
            )
        }
        item {
            HelpCard(
                stringResource(R.string.help_header_about),
                uiState.aboutItems,
                navigateTo,
                restart = {
                    viewModel.showResetDialog()
                }
            )
        }
    }
    // The dialog exists only while the flag in the view model is set; dismissing clears it through
    // hideResetDialog.
    if (uiState.isResetDialogShown) {
        ResetDialog(
            onClickResetButton = { saveLoginIds, onReset ->
                viewModel.reset(saveLoginIds, onReset)
            },
            restart,
            onDismiss = {
                viewModel.hideResetDialog()
            },
            uiState.deviceOrientation,
            isTablet
        )
    }
}

@Composable
fun ResetDialog(
    onClickResetButton: (Boolean, restart: () -> Unit) -> Unit,
    restart: () -> Unit,
    onDismiss: () -> Unit,
    deviceOrientation: Int,
    isTablet:Boolean
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Declared inside the dialog content, so the switch starts checked each time the dialog is
        // opened again.
        var saveRemember by remember{
            mutableStateOf(true)
        }
        // Only a phone in landscape gets a capped height. For example, with 1080 px of height and
        // a density of 2.75, the height becomes (1080 × 0.9).toInt() = 972 px, and 972 / 2.75 ≈
        // 353 dp. Portrait phones and tablets wrap their content.
        val layoutModifier = if (
            (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) &&
            !isTablet
        ) {
            val context = LocalContext.current
            val height =
                (context.resources.displayMetrics.heightPixels * 0.9).toInt() / context.resources.displayMetrics.density
            Modifier.height(height.dp)
        } else {
            Modifier
        }
        Surface(
            modifier = layoutModifier
                .width(320.dp),
            shape = AppTheme.shapes.extraLarge,
            contentColor = AppTheme.colorScheme.onSurface,
        ) {
            // Scrolling keeps every control reachable when the capped height is shorter than the
            // content.
            Column(
                modifier = Modifier
                    .padding(vertical = AppTheme.dimensions.dialogVerticalPadding)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.help_entry_reset),
                    modifier = Modifier
                        .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                        .align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleMedium2
                )
                Text(
                    text = stringResource(R.string.more_reset_detail),
                    modifier = Modifier
                        .padding(
                            horizontal = AppTheme.dimensions.horizontalPadding,
                            vertical = AppTheme.dimensions.verticalPadding
                        )
                        .align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodyMedium2
                )
                TextWithSwitch(
                    text = stringResource(R.string.more_reset_save_login_ids),
                    checked = saveRemember,
                    onCheckedChange = {saveRemember = it}
                )
                // Sends the current switch value; the dialog does not close itself here.
                PrimaryButton(
                    text = stringResource(R.string.more_reset_confirm),
                    onClick = {
                        onClickResetButton(saveRemember, restart)
                    },
                    modifier = Modifier
                        .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                        .fillMaxWidth()
                )
                // Uses the same onDismiss as a back press or an outside tap, so every cancel path
                // hides the dialog the same way.
                SecondaryButton(
                    text = stringResource(android.R.string.cancel),
                    onClick = onDismiss,
                    modifier = Modifier
                        .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                        .fillMaxWidth()
                )
            }
        }
    }
}
