/*
 * Passes its shape and padding through to `EmptyCard`. Inside the card, it places a title and a
 * divider, both padded horizontally, before the caller's content.
 */
package app.ui.custom

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import app.theme.AppTheme

@Composable
fun TitleCard(
    modifier: Modifier = Modifier,
    title: String,
    shape: Shape = RectangleShape,
    values: PaddingValues = PaddingValues(
        bottom = cardPadding
    ),
    content: @Composable () -> Unit
) {
    EmptyCard(
        modifier = modifier,
        shape = shape,
        values = values
    ) {
        Text(
            text = title,
            modifier = Modifier
                .padding(
                    horizontal = AppTheme.dimensions.spacingXl,
                    vertical = AppTheme.dimensions.spacingMd
                ),
            style = AppTheme.typography.titleMedium2
        )
        // The divider uses the same horizontal spacing as the title, so its ends line up with the
        // title's text edges.
        Divider(
            modifier = Modifier.padding(
                horizontal = AppTheme.dimensions.spacingXl
            )
        )
        // The caller's content comes after the divider, within whatever layout `EmptyCard` gives
        // its content.
        content()
    }
}
