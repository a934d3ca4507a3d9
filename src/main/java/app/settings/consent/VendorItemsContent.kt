/*
 * Builds indexed lazy item content: for a row index, it takes that vendor and draws it with
 * VendorItemDisplay, passing the shared consents and both callbacks. An index outside vendors
 * throws.
 */
package app.settings.consent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents

fun VendorItemsContent(
    vendors: List<VendorItem>,
    consents: VendorsConsents,
    onItemChanged: (VendorItem, ConsentValue) -> Unit,
    onSelected: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = vendors[index]
    VendorItemDisplay(item, consents, onItemChanged, onSelected)
}
