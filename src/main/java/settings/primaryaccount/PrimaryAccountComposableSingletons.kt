/*
 * Keeps two composable icon lambdas, a person icon and a close icon, in one object; both pass a
 * null content description, so they are treated as decorative.
 */
package settings.primaryaccount

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.welvelia.android.lordatia.R

object PrimaryAccountComposableSingletons {
    /**
     * Each val holds one lambda instance that every caller shares.
     */
    val personIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_outline_person_24),
            contentDescription = null
        )
    }
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
        painter = painterResource(R.drawable.dalrera_core_ui_ic_close),
        contentDescription = null
    )
    }
}
