/*
 * Keeps ready-made composable lambdas in one object, so every caller shares the same instances.
 * Each one reads its drawable or string resource only when it is composed. The button-label
 * lambdas take a RowScope receiver, so they can be passed straight into a button's content slot.
 */
package alias.details.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R

internal object ComposableSingletons {
    /**
     * The icon is decorative: a null contentDescription keeps it out of accessibility
     * announcements.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.all_boxes_light),
            contentDescription = null
        )
    }
    val deleteButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_delete),
        )
    }
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_cancel),
        )
    }
    val aliasDeleteDescriptionLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.alias_delete_alias_description))
    }
}
