package app.lantatra.header

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import mail.model.RecipientType

/**
 * Data for auto completion menu.
 *
 * Consists of type to identify field, current expanded state and list of items.
 */
@Immutable
data class AutoCompletionMenuData(
    val recipientType: RecipientType,
    val isExpanded: Boolean,
    val items: ImmutableList<AutoCompletionMenuItemData>,
)
