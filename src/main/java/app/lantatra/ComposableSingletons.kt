package app.lantatra

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.welvelia.android.lordatia.R

/** Holds the composable lambdas of the mail composer screen so they are created only once. */
internal object ComposableSingletons {
    /**
     * A null contentDescription makes accessibility services skip this icon.
     */
    val closeIconContent: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null)
    }
}
