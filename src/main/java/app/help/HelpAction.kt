/*
 * Pairs a resource label with the action that a help entry triggers.
 */
package app.help

import app.mail.UiText

data class HelpAction(val text: UiText.ResourceValue, val action: HelpActionKind)
