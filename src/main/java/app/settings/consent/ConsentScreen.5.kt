package app.settings.consent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import app.theme.AppTheme
import app.ui.custom.primaryButton
import app.ui.custom.secondaryButton
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Introduction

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
