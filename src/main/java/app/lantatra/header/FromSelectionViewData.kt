package app.lantatra.header

import androidx.compose.runtime.Immutable
import ag.a_2
import ag.c
import app.mail.UiText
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
    val itemsInMenu: c<FromSelectionItem> = a_2.a(),
    val menuIsShown: Boolean = false
)
