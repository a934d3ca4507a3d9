package app.settings.consent

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme

// List item showing a single line of text
internal fun ConsentTextItem(text: String): @Composable LazyItemScope.() -> Unit = {
    val mod = Modifier.padding(
        horizontal = AppTheme.dimensions.horizontalPadding,
        vertical = AppTheme.dimensions.verticalPadding
    )
    Text(
        text = text,
        modifier = mod,
        style = AppTheme.typography.bodyMedium2
    )
}
