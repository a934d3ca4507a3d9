package app.contacts.picker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R

/**
 * Each lambda reads its label from string resources when composed, so it follows the current
 * locale.
 */
object ContactsPickerComposables {

    /** Cancel button content for contacts picker */
    val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    /** Validate button content for contacts picker */
    val validateButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_validate)) }

}
