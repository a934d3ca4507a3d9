/*
 * Holds two composable lambdas, each drawing an Icon from NpsDrawables.dialogIcon with
 * NpsStrings.dialogIconDescription as its accessibility description.
 */
package nps.compose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import resources.NpsDrawables
import resources.NpsStrings

internal object NpsPromoteDialogComposables {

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
}
