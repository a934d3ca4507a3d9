/*
 * Describes one action: its title text, its click handler and its style.
 */
package app.ui.custom

import app.mail.UiText

data class ActionViewData(
    val title : UiText,
    val onClick: () -> Unit,
    val type: ActionStyle = ActionStyle.Neutral
)
