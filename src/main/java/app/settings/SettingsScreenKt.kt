/*
 * Builds a Compose settings screen from state collected from SettingsViewModel: a fixed header
 * with the account name and a disconnect button, then a scrolling list of two titled cards. Each
 * card gives SeparatedColumn a count, and a when maps each index to one setting entry. Link,
 * LinkWithFeedBack and TextWithSwitch turn a setting model into a row by resolving its text and
 * passing on its destination or switch callback. Each link hands its SettingDestination to the
 * navigateTo lambda supplied by the caller.
 */
package app.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.theme.emphasizedTextStyle
import app.ui.custom.Link as link
import app.ui.custom.SecondaryButton as secondaryButton
import app.ui.custom.SeparatedColumn
import app.ui.custom.TextWithSwitch as SwitchRow
import app.ui.custom.TitleCard
import com.welvelia.android.lordatia.R

/**
 * Resolves the setting's text with asString; the click lambda forwards the setting's destination
 * to navigateTo.
 */
@Composable
fun Link(linkSetting: LinkSetting, navigateTo: (SettingDestination) -> Unit) {
    link(
        text = linkSetting.text.asString(),
        onClick = {
            navigateTo(linkSetting.settingDestination)
        },
    )
}

/**
 * Does the same for settings with an enabled flag, which only picks the status label in
 * LinkWithFeedback; the row is clickable either way.
 */
@Composable
fun LinkWithFeedBack(linkWithFeedBackSetting: LinkWithFeedbackSetting, navigateTo: (SettingDestination) -> Unit) {
    LinkWithFeedback(
        text = linkWithFeedBackSetting.text.asString(),
        enabled = linkWithFeedBackSetting.enabled,
        onClick = {
            navigateTo(linkWithFeedBackSetting.settingDestination)
        },
    )
}

// Row showing a label, an enabled/disabled status and an arrow
@Composable
fun LinkWithFeedback(
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd,
    ),
    minHeight: Dp = 64.dp,
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the touch area covers the padded row, and defaultMinSize
    // comes before padding, so the 64.dp minimum counts the padding.
    Row(
        modifier = modifier
            .clickable {
                onClick()
            }
            .defaultMinSize(minHeight = minHeight)
            .padding(values),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Label and status each take weight 1f, so they split the width left after the icon
        // equally, and a long label wraps within its half instead of pushing the status aside.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(end = AppTheme.dimensions.spacingSm),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyMedium2,
        )
        // The status is end-aligned in its half and uses the emphasized form of the same style, so
        // it sits next to the arrow.
        Text(
            text = if (enabled) {
                stringResource(R.string.settings_signature_enabled)
            } else {
                stringResource(R.string.settings_signature_disabled)
            },
            modifier = Modifier
                .weight(1f)
                .padding(end = AppTheme.dimensions.spacingSm),
            textAlign = TextAlign.End,
            style = AppTheme.typography.bodyMedium2.emphasizedTextStyle(),
        )
        // A null contentDescription marks the arrow as decorative; the row's text carries the
        // meaning.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.colorScheme.primary,
        )
    }
}

@Composable
fun SettingsScreen(
    navigateTo: (SettingDestination) -> Unit,
    onDisconnect: () -> Unit,
    withTabletItem: Boolean,
) {
    // viewModel() returns the instance scoped to the current owner, so recomposition reuses the
    // same SettingsViewModel; collectAsState recomposes the screen whenever stateFlow emits.
    val viewModel: SettingsViewModel = viewModel()
    val state by viewModel.stateFlow.collectAsState()
    Column(modifier = Modifier) {
        // Header
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(172.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_account),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
            )
            Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
            Text(
                text = state.accountName,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
            // onDisconnect is handed to fullDisconnect rather than called here, so when it runs is
            // decided by the view model.
            secondaryButton(
                text = stringResource(R.string.dalrera_account_login_view_disconnect),
                onClick = {
                    viewModel.fullDisconnect(onDisconnect)
                },
            )
        }
        // Only this column scrolls; the 172.dp header above it stays fixed.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            TitleCard(
                title = stringResource(R.string.settings_header_management),
            ) {
                // count = 4 matches the four branches below; an index with no branch would leave
                // an empty slot between separators.
                SeparatedColumn(
                    count = 4,
                ) {
                    when (it) {
                        0 -> Link(state.mailboxSetting, navigateTo)
                        1 -> LinkWithFeedBack(state.signatureSetting, navigateTo)
                        2 -> Link(state.defaultSenderSetting, navigateTo)
                        3 -> Link(state.userFolderSetting, navigateTo)
                    }
                }
            }
            TitleCard(
                title = stringResource(R.string.settings_header_images),
            ) {
                // Only indices below count are requested, so without the tablet item index 3
                // never renders and the tablet switch is hidden. Keep the tablet entry last so
                // dropping it does not shift the others.
                SeparatedColumn(
                    count = if (withTabletItem) 4 else 3,
                ) {
                    when (it) {
                        0 -> LinkWithFeedBack(state.notificationSetting, navigateTo)
                        1 -> TextWithSwitch(state.imageDisplaySetting)
                        2 -> TextWithSwitch(state.newsletterDisplaySetting)
                        3 -> TextWithSwitch(state.tabletDisplaySetting)
                    }
                }
            }
        }
    }
}

/**
 * checked is read from the setting with no local state, so the switch only moves once a new
 * setting value reaches this composable after onCheckedChange.
 */
@Composable
fun TextWithSwitch(textWithSwitchSetting: TextWithSwitchSetting) {
    SwitchRow(
        text = textWithSwitchSetting.text.asString(),
        subtitle = textWithSwitchSetting.subText.asString(),
        checked = textWithSwitchSetting.checked,
        onCheckedChange = textWithSwitchSetting.onCheckedChange,
    )
}
