/*
 * Holds three composable lambdas that each draw the same Icon. Each is painted from
 * NpsDrawables.dialogIcon and described by NpsStrings.dialogIconDescription, and can be used
 * wherever a @Composable () -> Unit slot is expected.
 */
package nps.compose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import resources.NpsDrawables
import resources.NpsStrings

internal object NpsDialogComposables {

    @Suppress("ktlint:standard:property-naming")
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(NpsDrawables.dialogIcon),
            contentDescription = stringResource(NpsStrings.dialogIconDescription),
        )
    }

    @Suppress("ktlint:standard:property-naming")
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(NpsDrawables.dialogIcon),
            contentDescription = stringResource(NpsStrings.dialogIconDescription),
        )
    }

    @Suppress("ktlint:standard:property-naming")
    val `lambda-3`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(NpsDrawables.dialogIcon),
            contentDescription = stringResource(NpsStrings.dialogIconDescription),
        )
    }
}
