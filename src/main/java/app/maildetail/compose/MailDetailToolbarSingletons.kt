/*
 * Holds the mail detail toolbar's composable icon lambdas as properties of a single object, so
 * callers get the same lambda instance on every use instead of a new one each call. Each lambda
 * draws one drawable resource with no content description.
 */
package app.maildetail.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.welvelia.android.lordatia.R

object MailDetailToolbarSingletons {
    /*@formatter:off*/

    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_arrow_left), null)
    }

    val draftIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_brouillon), null)
    }

    val replyAllIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_repondre_repondre_a_tous), null)
    }

    val moreIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.menu_more_vert), null)
    }

    /**
     * Only this icon sets an explicit 24 dp size; the others keep whatever size Icon gives by
     * default.
     */
    val chevronIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.privacy_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }

    /*@formatter:on*/
}
