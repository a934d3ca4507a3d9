/*
 * Draws a full-width card in the theme's surface colours and stacks the caller's content from top
 * to start in a column. Callers may swap the shape or the outer padding.
 */
package app.ui.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * Default gap below each card. EmptyCard uses it as bottom padding so that stacked cards sit
 * apart.
 */
val cardPadding = 10.dp

@Composable
fun EmptyCard(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    values: PaddingValues = PaddingValues(0.dp, 0.dp, 0.dp, cardPadding),
    content: @Composable ColumnScope.() -> Unit
) {
    // Padding comes after fillMaxWidth, so it insets the card from outside. With the defaults, the
    // card spans the full width and leaves 10dp beneath it. Disabled colours repeat the enabled
    // ones.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(values),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = AppTheme.colorScheme.surface,
            contentColor = AppTheme.colorScheme.onSurface,
            disabledContainerColor = AppTheme.colorScheme.surface,
            disabledContentColor = AppTheme.colorScheme.onSurface,
        ),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
    }
}
