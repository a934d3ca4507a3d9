/*
 * Returns lazy item content for one row: a title that takes the spare width, a short caption, and
 * a tri-state switch at the end. The switch gets its state by calling the state function during
 * composition and reports each change to onChange as a ConsentValue.
 */
package app.settings.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import app.theme.AppTheme
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue

// Header row of the vendors list with a toggle covering all partners
internal fun VendorRowItem(
    state: () -> ToggleableState,
    onChange: (ConsentValue) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val mod = Modifier.padding(
        horizontal = AppTheme.dimensions.horizontalPadding,
        vertical = AppTheme.dimensions.verticalPadding
    )
    Row(
        modifier = mod,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the title whatever width the caption and switch leave, which pushes them
        // to the row's end.
        Text(
            text = stringResource(R.string.consents_vendors_partners_list_tv),
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.titleMedium2
        )
        Text(
            text = stringResource(R.string.consents_title_item_toggle_text),
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
            style = AppTheme.typography.bodySmall2
        )
        // remember keyed on onChange keeps one ToggleValueAction per callback, so a new handler is
        // made only when onChange itself changes.
        TriStateSwitch(
            state = state(),
            onCheckedChange = remember(onChange) { ToggleValueAction(onChange) }
        )
    }
}
