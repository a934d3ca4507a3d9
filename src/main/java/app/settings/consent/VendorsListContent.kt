/*
 * Adds the vendor consent screen to a LazyList scope: an optional description item, then a row
 * wired to the toggle state and consent callback, then one item per vendor built from the consents
 * and callbacks.
 */
package app.settings.consent

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.state.ToggleableState
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents

internal class VendorsListContent(
    private val consents: VendorsConsents,
    private val toggleState: () -> ToggleableState,
    private val onConsentChanged: (ConsentValue) -> Unit,
    private val onVendorConsentChanged: (VendorItem, ConsentValue) -> Unit,
    private val onLinkClick: (String) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // A null or blank description adds no item, so the toggle row comes first.
        consents.description?.takeIf(String::isNotBlank)?.let { text ->
            lazyColumn.item(content = ConsentTextItem(text))
        }

        lazyColumn.item(content = VendorRowItem(toggleState, onConsentChanged))

        // A null vendor list adds no items.
        consents.vendors?.let { vendors ->
            lazyColumn.items(
                count = vendors.size,
                itemContent = VendorItemsContent(vendors, consents, onVendorConsentChanged, onLinkClick),
            )
        }
    }
}
