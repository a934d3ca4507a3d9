package app.lantatra.header

import androidx.compose.runtime.Immutable
import app.mail.UiText
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import mail.model.SimpleContact

/**
 * View data for the "from" field.
 *
 * @param text value of the from field.
 * @param selectedFrom selected from address
 * @param itemsInMenu items contained in dropdown menu.
 * @param menuIsShown indicates whether the dropdown menu is shown.
 */
@Immutable
data class FromSelectionViewData(
    val text: UiText = UiText.empty(),
    val selectedFrom: SimpleContact? = null,
    val itemsInMenu: ImmutableList<FromSelectionItem> = persistentListOf(),
    val menuIsShown: Boolean = false
)
