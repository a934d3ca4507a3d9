package app.ui.custom

import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's check box: a tap on it calls onCheckChange, which decides the new checked state.
 */
@Composable
fun checkbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckChange: () -> Unit,
) {
    Checkbox(
        checked = checked,
        onCheckedChange = { onCheckChange() },
        modifier = modifier,
    )
}
