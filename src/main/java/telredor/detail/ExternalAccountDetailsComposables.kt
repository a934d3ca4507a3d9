/*
 * Defines ready-made composable lambdas for an external account details screen: three decorative
 * icons, two button labels and a disconnect description. They are stored as fields, so callers can
 * pass the same instances as slot content. Resources and theme values are read only when a lambda
 * runs inside composition.
 */
package telredor.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import com.welvelia.android.lordatia.R
import app.theme.MailTheme
import app.theme.getGreyTypo

object ExternalAccountDetailsComposables {

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it;
     * the next two icons do the same.
     */
    val folderIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.folder_light),
            contentDescription = null,
        )
    }

    val personIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_outline_person_24),
            contentDescription = null,
        )
    }

    val passwordIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_mot_de_passe),
            contentDescription = null,
        )
    }

    /**
     * The RowScope receiver lets this lambda fill content slots that expect RowScope content, such
     * as a Material3 Button's content.
     */
    val disconnectButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_disconnect))
    }

    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_cancel))
    }

    val descriptionColumnLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = stringResource(R.string.account_disconnect_description))

            // The theme's small spacing separates the main description from the hint below it.
            Spacer(modifier = Modifier.height(MailTheme.dimensions.spacingSm))

            // Grey colour, italic style and the smaller typography set the hint apart as secondary
            // text.
            Text(
                text = stringResource(R.string.account_disconnect_description_hint),
                color = MailTheme.colorScheme.getGreyTypo(),
                fontStyle = FontStyle.Italic,
                style = MailTheme.typography.bodySmall2,
            )
        }
    }

}
