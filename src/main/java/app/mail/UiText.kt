/*
 * Holds UI text as a literal, a string resource with arguments, a join of parts, a MessageFormat
 * pattern or a lazily built string, and resolves it to a String either from a Context or inside
 * Compose. Arguments that are themselves UiText are resolved first through formattingUiText, so
 * values can be nested to any depth. isBlank and hasText only look inside literals and joins, and
 * they never resolve anything.
 */
package app.mail

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import java.text.MessageFormat

sealed class UiText {
    data class StringValue(val value: String) : UiText()

    class ResourceValue(@StringRes val resId: Int, vararg val args: Any) : UiText()

    class JoinedValue(
        initial: Array<out UiText>,
        private var separator: UiText,
    ) : UiText() {
        /**
         * toList copies the array, so later changes to the passed array do not reach parts.
         */
        val parts: List<UiText> = initial.toList()

        fun join(context: Context): String {
            return parts.joinToString(separator = separator.asString(context)) { it.asString(context) }
        }
    }

    class PatternValue(val pattern: UiText, vararg val args: Any) : UiText()

    class LazyValue(private val builder: (Context) -> String) : UiText() {
        // Built on first use, then reused.
        private lateinit var result: String

        /**
         * The first Context passed decides the result. Later calls return the cached string even
         * when given a different Context, for example one with another locale.
         */
        fun resolve(context: Context): String {
            if (!::result.isInitialized) {
                result = builder(context)
            }
            return result
        }
    }

    fun asString(context: Context): String {
        return when (this) {
            is StringValue -> value
            is ResourceValue -> {
                if (args.isEmpty()) {
                    context.getString(resId)
                } else {
                    // UiText arguments are turned into strings before getString formats them.
                    context.getString(resId, *formattingUiText(args, context))
                }
            }
            is JoinedValue -> join(context)
            is PatternValue -> MessageFormat.format(
                pattern.asString(context),
                *formattingUiText(args, context),
            )
            is LazyValue -> resolve(context)
        }
    }

    /**
     * Same resolution as the Context version, but it reads resources through stringResource and
     * LocalContext, so it can only be called during composition.
     */
    @Composable
    @ReadOnlyComposable
    fun asString(): String {
        return when (this) {
            is StringValue -> value
            is ResourceValue -> {
                if (args.isEmpty()) {
                    stringResource(resId)
                } else {
                    stringResource(resId, *formattingUiText(args))
                }
            }
            is JoinedValue -> join(LocalContext.current)
            is PatternValue -> MessageFormat.format(
                pattern.asString(),
                *formattingUiText(args),
            )
            is LazyValue -> resolve(LocalContext.current)
        }
    }

    /**
     * isBlank and hasText are exact complements. Resource, pattern and lazy values always count as
     * non-blank, even if they resolve to "". A JoinedValue with no parts is blank.
     */
    val isBlank: Boolean
        get() = when (this) {
            is StringValue -> value.isEmpty()
            is JoinedValue -> parts.none { it.hasText }
            else -> false
        }

    val hasText: Boolean
        get() = when (this) {
            is StringValue -> value.isNotEmpty()
            is JoinedValue -> parts.any { it.hasText }
            else -> true
        }

    companion object {
        /**
         * Returns a StringValue(""), which is blank.
         */
        fun empty(): UiText {
            return StringValue("")
        }
    }
}
