/*
 * Draws a tappable error card that shows the mail error message from the screen state. Tapping the
 * row or the close button calls the same method, onMailErrorMessageShown, so both paths dismiss
 * the error the same way.
 */
package app.lantatra

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.mail.UiText
import app.theme.AppTheme
import app.ui.custom.EmptyCard

internal class AnimatedErrorBanner(
    private val viewModel: LantaTraViewModel,
    private val state: State<LantaTraScreenData>,
) {
    @Composable
    internal fun AnimatedVisibilityScope.Content() {
        EmptyCard(
            content = {
                Row(
                    modifier = Modifier
                        .clickable(onClick = { viewModel.onMailErrorMessageShown() })
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = state.value.mailErrorMessage?.asString() ?: UiText.empty().asString(),
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                horizontal = AppTheme.dimensions.spacingSm,
                                vertical = AppTheme.dimensions.spacingMd,
                            ),
                        color = AppTheme.colorScheme.onError,
                    )

                    IconButton(
                        onClick = { viewModel.onMailErrorMessageShown() },
                        content = ComposableSingletons.closeIconContent,
                    )
                }
            },
        )
    }
}
