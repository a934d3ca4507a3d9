/*
 * Renders the global consent block as a column. The column holds a header row with the title, a
 * toggle label and a tri-state switch, then the description, a vendors link and a bottom spacer.
 * The class keeps no state of its own: content comes from consents, the switch position comes from
 * the toggleState lambda, and user actions go to onToggle and onVendorsClick.
 */
package app.settings.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import app.theme.AppTheme
import app.ui.custom.TriStateSwitch
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorsConsents

/**
 * Global consent block: title with a tri-state toggle, description and a link to the vendors.
 */
class GlobalConsentRow(
    private val consents: VendorsConsents,
    private val onVendorsClick: (ConsentStep) -> Unit,
    private val toggleState: () -> ToggleableState,
    private val onToggle: (ConsentValue) -> Unit
) {
    @Composable
    fun RowContent(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header row and the description and link below all use the same theme paddings,
            // so their text lines up at the same start inset.
            Row(
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.horizontalPadding,
                    vertical = AppTheme.dimensions.verticalPadding
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null title renders as empty text. weight(1f) gives the title all leftover
                // width, which pushes the label and the switch to the row's end.
                Text(
                    text = consents.title ?: "",
                    modifier = Modifier
                        .weight(1.0f),
                    style = AppTheme.typography.titleMedium2,
                )
                Text(
                    text = stringResource(R.string.consents_title_item_toggle_text),
                    modifier = Modifier
                        .padding(horizontal = AppTheme.dimensions.horizontalPadding),
                    style = AppTheme.typography.labelMedium2
                )
                // toggleState is read on every recomposition, so the switch shows the caller's
                // current state. The switch's new status is converted by toConsentValue before it
                // reaches onToggle.
                TriStateSwitch(toggleState(), onCheckedChange = {
                    onToggle(it.toConsentValue())
                })
            }
            // A null description still renders as an empty Text, so its vertical padding takes
            // space either way.
            Text(
                text = consents.description ?: "",
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.horizontalPadding,
                    vertical = AppTheme.dimensions.verticalPadding
                ),
                style = AppTheme.typography.bodyMedium2
            )
            Link(
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.horizontalPadding,
                    vertical = AppTheme.dimensions.verticalPadding
                ),
                text = stringResource(R.string.consents_global_show_vendors)
            ) {
                // The link passes ConsentStep.VENDORS to onVendorsClick, which decides what that
                // step opens.
                onVendorsClick(ConsentStep.VENDORS)
            }

            // Adds a spacingSm gap below the link before the next list item.
            Spacer(modifier = Modifier.size(AppTheme.dimensions.spacingSm))
        }
    }
}
