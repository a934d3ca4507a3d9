/*
 * Shows a "more info" link that fades out as visibility rises and, once tapped, a details text
 * that fades in. For example, visibility 0.25 gives the link alpha 0.75 and the text alpha 0.25.
 */
package app.settings.consent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

@Composable
fun ConsentItemDetails(visibility: Float, text: String, expanded: MutableState<Boolean>) {
    Link(
        Modifier
            .alpha(1.0f - visibility),
        text = stringResource(R.string.consents_global_consents_consent_item_more_info)
    ) {
        expanded.value = true
    }
    // The text is composed only after the link sets expanded, and nothing here sets it back to
    // false.
    if (expanded.value) {
        Text(
            text = text,
            modifier = Modifier
                .alpha(visibility),
            style = AppTheme.typography.bodyMedium2
        )
    }
}
