/*
 * Visual styles an action can take: a neutral one or a delete one.
 */
package app.ui.custom

enum class ActionStyle {
    Neutral,
    Delete
}
