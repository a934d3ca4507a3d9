package app.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.mail.isBlank
import app.theme.AppTheme
import app.ui.custom.textField
import com.welvelia.android.lordatia.R

/**
 * A full-width clickable row with an add icon and a bold label, at least `height` tall.
 */
@Composable
fun SettingsAddButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingMd,
        vertical = AppTheme.dimensions.spacingSm,
    ),
    text: String,
    onClick: () -> Unit,
    height: Dp = 64.dp
) {
    // `defaultMinSize` comes before `padding`, so the minimum height includes the padding rather
    // than adding to it.
    Row(
        modifier = modifier
            .background(AppTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = height)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative (no content description), so the row's text is what labels the
        // action.
        Icon(
            painter = painterResource(id = R.drawable.ic_add_circle),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp),
            tint = AppTheme.colorScheme.primary
        )
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
    }
}
/**
 * A single-line text field that hides its error while focused and offers a clear button.
 * `isErrorShown` defaults to the flag in `data`.
 */
@Composable
fun SettingsTextField(
    modifier: Modifier = Modifier,
    data: SettingsTextFieldData,
    leadingIcon: @Composable (() -> Unit)? = null,
    onValueChange: (String) -> Unit,
    trailingIcon: @Composable (() -> Unit)? = null,
    isErrorShown: Boolean = data.errorIsShown,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // Focus is tracked locally and is not exposed to the caller.
    var isFocus by remember { mutableStateOf(false) }
    // The error is suppressed while the user is editing and reappears once focus leaves.
    val isError = !isFocus && isErrorShown
    // The clear button is shown only while focused and there is text to clear.
    val canShowClearButton = data.value.isNotEmpty() && isFocus

    Column {
        textField(
            modifier = modifier
                .fillMaxWidth()
                .onFocusChanged { focusState -> isFocus = focusState.isFocused },
            label = { Text(text = data.label.asString()) },
            value = data.value,
            onValueChange = onValueChange,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            leadingIcon = leadingIcon,
            // No trailing slot at all when there is neither a clear button to show nor a caller icon
            trailingIcon = if (canShowClearButton || trailingIcon != null) {
                {
                    // The caller's icon comes first, then the clear button, then a trailing gap.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        trailingIcon?.invoke()

                        AnimatedVisibility(visible = canShowClearButton) {
                            // Clearing goes through `onValueChange`, so the caller's state stays
                            // the single owner of the value.
                            IconButton(onClick = { onValueChange("") }, content = {
                                Icon(
                                    imageVector = Icons.Filled.Clear,
                                    contentDescription = "Clear"
                                )
                            })
                        }
                        // This gap stays even when the clear button is hidden.
                        Spacer(modifier = Modifier.width(AppTheme.dimensions.spacingSm))
                    }
                }
            } else {
                null
            },
            singleLine = true
        )

        // The message appears only in the error state and when `isBlank` reports the error
        // text as non-blank.
        AnimatedVisibility(visible = isError && !data.error.isBlank()) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.dimensions.spacingMd,
                        end = AppTheme.dimensions.spacingMd,
                        bottom = AppTheme.dimensions.spacingSm
                    ),
                text = data.error?.asString().orEmpty(),
                color = AppTheme.colorScheme.onError
            )
        }
    }
}
