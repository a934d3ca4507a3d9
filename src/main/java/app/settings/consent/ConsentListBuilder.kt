/*
 * Fills a lazy list with the consent screen's rows: one row for each global consent section,
 * followed by a single vendors row. Because it is a (LazyListScope) -> Unit, an instance can be
 * handed to a lazy list directly as its content, and invoke only forwards to buildConsentList. The
 * callbacks are not called here; they are passed on to ConsentSectionItems and GlobalConsentRow,
 * which draw the rows.
 */
package app.settings.consent

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.state.ToggleableState
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.GlobalConsents
import com.welvelia.android.lordatia.model.VendorsConsents

internal class ConsentListBuilder(
    private val globalConsents: GlobalConsents?,
    private val vendorsConsents: VendorsConsents?,
    private val isSectionExpanded: (ConsentSection) -> Boolean,
    private val sectionToggleState: (ConsentSection) -> ToggleableState,
    private val onSectionChanged: (ConsentSection, ConsentValue) -> Unit,
    private val onItemChanged: (ConsentItem, ConsentValue) -> Unit,
    private val onTabSelected: (ConsentStep) -> Unit,
    private val globalToggleState: () -> ToggleableState,
    private val onGlobalChanged: (ConsentValue) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(p: LazyListScope) {
        buildConsentList(p)
    }

    fun buildConsentList(scope: LazyListScope) {
        // When globalConsents or its sections is null, no section rows are added, but the vendors
        // row can still appear. For example, three sections plus vendors give four items.
        globalConsents?.let { globals ->
            globals.sections?.let { sections ->
                val sectionItems = ConsentSectionItems(
                    sections = sections,
                    isSectionExpanded = isSectionExpanded,
                    sectionToggleState = sectionToggleState,
                    onSectionChanged = onSectionChanged,
                    onItemChanged = onItemChanged
                )
                // A null key makes the list identify rows by position, so a row's state follows
                // its index rather than its section.
                scope.items(
                    count = sections.size,
                    key = null,
                    // Content type of the section at the given position
                    contentType = { index -> DiscardAction(sections[index]) },
                    itemContent = { index -> sectionItems(this, index) }
                )
            }
        }

        vendorsConsents?.let { vendors ->
            scope.item {
                GlobalConsentRow(
                    vendors,
                    onTabSelected,
                    globalToggleState,
                    onGlobalChanged
                ).RowContent(this)
            }
        }
    }
}
