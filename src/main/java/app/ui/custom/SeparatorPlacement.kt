/*
 * Choices of where SeparatedColumn draws separators relative to its items.
 */
package app.ui.custom

enum class SeparatorPlacement {
    Start,
    Middle,
    End,
    None,
    StartMiddle,
    MiddleEnd,
    All
}
