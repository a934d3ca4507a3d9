package app.settings.consent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentValue

// Expandable consent row: a tri-state switch for the value, and the description
// with the legal text shown once the row is expanded.
@Composable
private fun ConsentItemDisplay(
    item: ConsentItem,
    onValueChange: (ConsentItem, ConsentValue) -> Unit
) {
    // Gestion de l'état d'expansion
    var isExpanded by rememberSaveable { mutableStateOf(false) }

    // Gestion de l'état du détail complet
    var isToggled by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .clickable {
                    // Tapping anywhere in the header toggles expansion. Both flags are
                    // rememberSaveable, so they survive configuration changes.
                    isExpanded = !isExpanded
                    // Each expand or collapse resets the legal detail to its untoggled state, so
                    // reopening a row never shows it already toggled.
                    isToggled = false
                }
                .background(AppTheme.colorScheme.background)
                .padding(AppTheme.dimensions.horizontalPadding, AppTheme.dimensions.verticalPadding),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Icon(
                painter = painterResource(
                    id = if (isExpanded == false)
                        R.drawable.privacy_chevron_down
                    else R.drawable.privacy_chevron_up,
                ),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = AppTheme.colorScheme.primary,
            )

            // weight(1f) makes the question take the remaining width, which keeps the switch at
            // the row's end. A null question renders as empty text.
            Text(
                text = item.question ?: "",
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = 0.dp)
                    .weight(1f),
                style = AppTheme.typography.title
            )

            // The switch is drawn only when currentValue is non-null. The callback passes the
            // unchanged item and the new value, and the caller applies the change.
            item.currentValue?.let {
                TriStateSwitch(
                    it.toToggleableState(),
                    onClick = { newState ->
                        onValueChange(item, newState.toConsentValue())
                    }
                )
            }
        }

        // The body fades in over 250 ms but vanishes at once on collapse, because
        // ExitTransition.None is used.
        AnimatedVisibility(
            visible = isExpanded,
            enter = fadeIn(tween(250)),
            exit = ExitTransition.None
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.verticalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.description ?: "",
                    style = AppTheme.typography.body,
                )

                // Legal text, and its 8 dp spacer, appear only when descriptionLegal is non-null
                // and non-empty, so there is no stray gap otherwise.
                item.descriptionLegal?.let { legal ->
                    if (legal.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))

                        // The target flips between 0 and 1 as isToggled changes, which drives a
                        // 250 ms crossfade.
                        Crossfade(
                            targetState = if (isToggled) 1.0f else 0.0f,
                            animationSpec = tween(250)
                        ) { state ->
                            ConsentItemDetails(isToggled, legal)
                        }
                    }
                }
            }
        }
    }
}
