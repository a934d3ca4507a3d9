/*
 * Separates help entries that open a destination from the single reset entry.
 */
package app.help

sealed class HelpActionKind {

    class Navigate(val destination: HelpDestination) : HelpActionKind()

    object Reset : HelpActionKind()
}
