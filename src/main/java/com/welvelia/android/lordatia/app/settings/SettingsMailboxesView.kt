/*
 * Renders the mailbox-management settings screen in Jetpack Compose. The screen entry point gets a
 * view model and collects its UI state. It always composes a generic state dialog, then shows
 * either a loading indicator or the full view. The view puts a scrollable column inside
 * pull-to-refresh and lays out three cards: the primary account, the aliases and the external
 * accounts. Taps, pulls and add buttons become MailboxManagementAction values passed to the
 * caller's doAction, while the dialog's dismiss and confirm call the view model directly.
 */
package com.welvelia.android.lordatia.app.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welvelia.android.lordatia.R
import app.mail.getColor
import app.ui.custom.ScreenState
import app.ui.custom.genericStateDialog
import app.ui.custom.loadingView
import app.ui.custom.Link
import app.ui.custom.SeparatedColumn
import app.ui.custom.SeparatorPlacement
import app.ui.custom.TitleCard
import refresh.PullRefresh
import refresh.rememberPullRefreshState
import app.settings.SettingsMailboxUiModel
import app.settings.SettingsMailboxesUiModel
import app.settings.SettingsMailboxesViewModel
import app.settings.ComposableSingletonsMailboxesView
import app.settings.SettingsAddButton
import app.theme.SFRTheme

/**
 * Shared minimum height for account rows, warning texts and add buttons, so a card footer lines up
 * with the items above it.
 */
private val MinItemHeight = 64.dp

/**
 * One tappable mailbox row: a tinted bullet, the address, a flexible spacer, an optional error
 * icon and a trailing arrow.
 */
@Composable
fun AccountMailboxView(
    modifier: Modifier = Modifier,
    values : PaddingValues = PaddingValues(
        SFRTheme.dimensions.spacingXl,
        SFRTheme.dimensions.spacingMd
    ),
    mailbox: SettingsMailboxUiModel,
    onClick: () -> Unit,
    minHeight: Dp = MinItemHeight,
    isPrimary: Boolean = false,
) {
    val email = mailbox.email
    Row(
        modifier = modifier
            .clickable {
                onClick()
            }
            .defaultMinSize(minHeight = minHeight)
            .padding(values),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_bullet),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp),
            tint = colorResource(email.getColor(isPrimary))
        )

        Text(
            text = email,
            textAlign = TextAlign.Start,
            style = SFRTheme.typography.bodyMedium2
        )
        // The weighted spacer takes the leftover width, which pushes the warning icon and arrow to
        // the trailing edge.
        Spacer(modifier = Modifier.weight(1f))

        // size comes before padding, so the 28dp box includes the 8dp end gap and the drawing gets
        // 20dp of width.
        if(mailbox.haveError) {
            Icon(
                painter = painterResource(id = R.drawable.warning_light),
                contentDescription = null,
                tint = SFRTheme.colorScheme.onError,
                modifier = Modifier
                    .size(28.dp)
                    .padding(end = 8.dp)
            )
        }

        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = SFRTheme.colorScheme.primary
        )
    }
}

/**
 * Titled card that renders each mailbox through itemContent, then the footer. With an empty list,
 * count is 0 and only the title and footer appear.
 */
@Composable
private fun SettingsMailboxesCard(
    modifier: Modifier = Modifier,
    title: String,
    mailboxes: List<SettingsMailboxUiModel>,
    itemContent: @Composable ((SettingsMailboxUiModel) -> Unit),
    footer: @Composable () -> Unit

) {
    TitleCard(
        modifier = modifier,
        title = title,
    ) {
        SeparatedColumn(
            separatorPlacement = SeparatorPlacement.Middle,
            count = mailboxes.size
        ) {
            // SeparatedColumn calls back with an index that is used directly on mailboxes, so
            // count must stay equal to mailboxes.size.
            itemContent(mailboxes[it])
        }
        footer()
    }
}


@Composable
fun SettingsMailboxesScreen(
    doAction: (MailboxManagementAction) -> Unit
) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so state survives
    // recomposition.
    val viewModel: SettingsMailboxesViewModel = viewModel()
    val uiModel by viewModel.uiState.collectAsState()
    // The dialog is composed whatever the state. Dismiss clears the error through dismissError,
    // and confirm retries through onRefresh.
    genericStateDialog(
        genericState = uiModel.genericState,
        onDismiss = { viewModel.dismissError() },
        onConfirm = {
            viewModel.onRefresh()
        }
    )

    // While Loading, the whole view is replaced by a top-centred indicator pushed down by the xxxl
    // spacing.
    if (uiModel.genericState is ScreenState.Loading) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            loadingView(modifier = Modifier.align(Alignment.TopCenter).padding(top = SFRTheme.dimensions.spacingXxxl))
        }
    } else {
        SettingsMailboxesView(settingsMailboxesUiModel = uiModel, doAction = doAction)
    }
}

@Composable
fun SettingsMailboxesView(
    modifier: Modifier = Modifier,
    settingsMailboxesUiModel: SettingsMailboxesUiModel,
    doAction: (MailboxManagementAction) -> Unit
) {

    // The indicator's refreshing flag comes from isRefreshing in the model, so it stops only when
    // new state arrives, not when the pull ends.
    val pullRefreshState = rememberPullRefreshState(refreshing = settingsMailboxesUiModel.isRefreshing)

    // A pull sends RefreshAction through doAction to the caller instead of calling the view model,
    // unlike the dialog's confirm.
    PullRefresh(
        state = pullRefreshState,
        onRefresh = { doAction(MailboxManagementAction.RefreshAction) },
        modifier = modifier,
        indicator = ComposableSingletonsMailboxesView.refreshIndicator
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TitleCard(title = stringResource(id = R.string.settings_management_primary_account_title)) {
                // When primaryAccount is null, the card shows only its title.
                settingsMailboxesUiModel.primaryAccount?.let {
                    AccountMailboxView(
                        mailbox = it,
                        onClick = {doAction(MailboxManagementAction.ClickOnPrimaryAccount)},
                        isPrimary = true
                    )
                }

            }

            // Aliases render as Link, not AccountMailboxView, so they have no bullet, error icon
            // or arrow. If isAliasesQuotaExceeded is true, the warning replaces the add button and
            // ClickOnAddAlias cannot be sent.
            SettingsMailboxesCard(
                title = stringResource(id = R.string.settings_management_alias_title),
                mailboxes = settingsMailboxesUiModel.aliases,
                itemContent = {
                    Link(
                        text = it.email,
                        onClick = {
                            doAction(MailboxManagementAction.ClickOnAlias(it.id))
                        }
                    )
                },
                footer = {
                    if (settingsMailboxesUiModel.isAliasesQuotaExceeded) {
                        SettingsMailboxesWarningText(
                            text = stringResource(id = R.string.settings_management_alias_quota_is_exceeded),
                        )
                    } else {
                        SettingsAddButton(
                            text = stringResource(id = R.string.settings_management_add_alias_title),
                            onClick = { doAction(MailboxManagementAction.ClickOnAddAlias) },
                            height = MinItemHeight
                        )

                    }
                }
            )

            // External accounts come from telreDor, and each row passes its own id to
            // ClickOnExternalAccount. isPrimary keeps its default of false, so these bullets use
            // the non-primary tint.
            SettingsMailboxesCard(
                title = stringResource(id = R.string.settings_management_external_account_title),
                mailboxes = settingsMailboxesUiModel.telreDor,
                itemContent = {
                    AccountMailboxView(
                        mailbox = it,
                        onClick = {
                            doAction(MailboxManagementAction.ClickOnExternalAccount(it.id))
                        }
                    )
                },
                footer = {
                    if (settingsMailboxesUiModel.isExternalAccountQuotaExceeded) {
                        // As with aliases, an exceeded quota swaps the add-mailboxes button for
                        // this warning.
                        SettingsMailboxesWarningText(
                            text = stringResource(id = R.string.settings_management_mailboxes_quota_is_exceeded),
                        )
                    } else {
                        SettingsAddButton(
                            text = stringResource(id = R.string.settings_management_add_mailboxes_title),
                            onClick = { doAction(MailboxManagementAction.ClickOnAddMailboxes)},
                            height = MinItemHeight
                        )

                    }
                }
            )
        }
    }
}

/**
 * Warning text with the same default padding and minimum height as AccountMailboxView, so it takes
 * the add button's place without shifting the card's layout.
 */
@Composable
private fun SettingsMailboxesWarningText(
    modifier: Modifier = Modifier,
    values : PaddingValues = PaddingValues(
        SFRTheme.dimensions.spacingXl,
        SFRTheme.dimensions.spacingMd
    ),
    text: String,
    minHeight: Dp = MinItemHeight,
) {
    Text(
        text = text,
        modifier = modifier
            .defaultMinSize(minHeight = minHeight)
            .padding(values),
        color = SFRTheme.colorScheme.primary,

    )
}
