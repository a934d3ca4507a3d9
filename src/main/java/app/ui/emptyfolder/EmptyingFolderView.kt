/*
 * Draws a header banner that shows a message, a button that runs the caller's empty-folder action,
 * and a divider below them. Everything sits in a Column on a Surface that uses the update-header
 * background and grey text colours. The button's container uses the same background so it blends
 * into the banner, while its label uses the primary colour.
 */
package app.ui.emptyfolder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mail.UiText
import app.theme.AppTheme
import app.theme.getGreyTypo
import app.theme.getUpdateHeaderBackground
import com.welvelia.android.lordatia.R

/**
 * Show emptying folder view
 */
@Composable
fun EmptyingFolderView(
    text: UiText,
    onClickEmptyFolder: () -> Unit
) {
    Surface(
        color = AppTheme.colorScheme.getUpdateHeaderBackground(),
        contentColor = AppTheme.colorScheme.getGreyTypo()
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top padding is applied before fillMaxWidth, and the horizontal padding after it
            // insets the text inside the full width.
            Text(
                    text = text.asString(),
                    modifier = Modifier
                            .padding(top = AppTheme.dimensions.spacingMd)
                            .fillMaxWidth()
                            .padding(horizontal = AppTheme.dimensions.spacingXl)
            )

            // Only bottom padding is set, so the button is not given the message's horizontal
            // inset.
            TextButton(
                modifier = Modifier
                    .padding(bottom = AppTheme.dimensions.spacingMd),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = AppTheme.colorScheme.getUpdateHeaderBackground(),
                    contentColor = AppTheme.colorScheme.getGreyTypo()
                ),
                onClick = onClickEmptyFolder
            ) {
                // The explicit colour overrides the button's grey contentColor for this label
                // only.
                Text(
                    text = stringResource(id = R.string.btn_empty_folder),
                    color= AppTheme.colorScheme.primary
                )
            }

            // The divider is indented by a fixed 16 dp, not by a theme dimension.
            Divider(
                modifier = Modifier.padding(start = 16.dp)
            )
        }
    }
}
