/*
 * Resolves UiText format arguments into strings and adds small helpers for building UiText and
 * testing it for blankness. The Context overload goes through mapArgs, while the Composable
 * overload maps the arguments directly.
 */
package app.mail

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

// Replaces every UiText argument by its resolved string.
fun formattingUiText(args: Array<out Any>, context: Context): Array<Any> {
    return mapArgs(args) { if (it is UiText) it.asString(context) else it }
}

@Composable
@ReadOnlyComposable
fun formattingUiText(args: Array<out Any>): Array<Any> {
    return args.map { if (it is UiText) it.asString() else it }.toTypedArray()
}

private fun mapArgs(
    args: Array<out Any>,
    transform: (Any) -> Any,
): Array<Any> {
    return args.map(transform).toTypedArray()
}

/**
 * A null UiText counts as blank.
 */
fun UiText?.isBlank(): Boolean = this?.isBlank ?: true

fun String.uiText(): UiText.StringValue {
    return UiText.StringValue(this)
}
