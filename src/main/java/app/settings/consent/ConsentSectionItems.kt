/*
 * Renders one consent section for each lazy list index. invoke looks up the section and asks the
 * caller's isSectionExpanded whether it is open. It then hands the section, its expanded flag, the
 * toggle-state lookup and both change callbacks to ConsentSectionDisplay.
 */
package app.settings.consent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.state.ToggleableState
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue

class ConsentSectionItems(
    private val sections: List<ConsentSection>,
    private val isSectionExpanded: (ConsentSection) -> Boolean,
    private val sectionToggleState: (ConsentSection) -> ToggleableState,
    private val onSectionChanged: (ConsentSection, ConsentValue) -> Unit,
    private val onItemChanged: (ConsentItem, ConsentValue) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of sections, or List.get throws
        // IndexOutOfBoundsException.
        val section = sections[index]
        val expanded: Boolean = isSectionExpanded(section)
        ConsentSectionDisplay(section, expanded, sectionToggleState, onSectionChanged, onItemChanged)
    }
}
